/*
 * Holds one practice group's number, set count, difficulty label, state code and score. Only the
 * state can change after construction, through setState, and isCurrent reports whether it equals
 * STATE_CURRENT.
 */
package com.privetia.listenhigh.deepseekdata;

/** 一个练习组。 */
public final class TrainingGroup {

    public static final int STATE_DONE = 0;        // 已完成
    public static final int STATE_CURRENT = 1;     // 进行中
    public static final int STATE_PENDING = 2;     // 待开始
    /**
     * Uses -1, so the four codes do not form a contiguous range from zero.
     */
    public static final int STATE_NOT_START = -1;  // 未开始

    private final int number;
    private final int setCount;
    private final String difficulty;
    /**
     * Not final, unlike the other fields, because setState replaces it.
     */
    private int state;
    private final int score;

    public TrainingGroup(int number, int setCount, String difficulty, int state, int score) {
        this.number = number;
        this.setCount = setCount;
        this.difficulty = difficulty;
        this.state = state;
        this.score = score;
    }

    public int getNumber() { return number; }
    public int getSetCount() { return setCount; }
    public String getDifficulty() { return difficulty; }
    public int getState() { return state; }
    public int getScore() { return score; }

    public boolean isCurrent() { return state == STATE_CURRENT; }

    public void setState(int state) { this.state = state; }
}
