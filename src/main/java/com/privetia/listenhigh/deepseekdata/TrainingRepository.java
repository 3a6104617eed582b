/*
 * Supplies fixed sample data: two group lists and one resume snapshot, each built once when the
 * class loads and returned as the same instance on every call. The lists are unmodifiable, so
 * callers cannot add or remove groups. Each TrainingGroup's state can still be changed through
 * setState, and every later caller sees that change.
 */
package com.privetia.listenhigh.deepseekdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 固定的练习组示例数据源 */
public final class TrainingRepository {

    private static final List<TrainingGroup> STANDARD = buildStandard();
    private static final List<TrainingGroup> SIMPLE = buildSimple();
    /**
     * Arguments are positional and map in order to groupNumber 3, currentSet 2, totalSets 15,
     * accuracy 86 and percent 13.
     */
    private static final Resume RESUME = new Resume(3, 2, 15, 86, 13);

    private TrainingRepository() {
    }

    public static List<TrainingGroup> standardGroups() {
        return STANDARD;
    }

    public static List<TrainingGroup> simpleGroups() {
        return SIMPLE;
    }

    public static Resume resume() {
        return RESUME;
    }

    private static List<TrainingGroup> buildStandard() {
        List<TrainingGroup> list = new ArrayList<>(6);
        // Only group 1 starts as current; groups 2 to 6 are pending, and group 6 has 6 sets
        // instead of 15.
        list.add(new TrainingGroup(1, 15, "4.0", TrainingGroup.STATE_CURRENT, 0));
        list.add(new TrainingGroup(2, 15, "4.0", TrainingGroup.STATE_PENDING, 0));
        list.add(new TrainingGroup(3, 15, "4.0", TrainingGroup.STATE_PENDING, 0));
        list.add(new TrainingGroup(4, 15, "4.0", TrainingGroup.STATE_PENDING, 0));
        list.add(new TrainingGroup(5, 15, "4.0", TrainingGroup.STATE_PENDING, 0));
        list.add(new TrainingGroup(6, 6, "4.0", TrainingGroup.STATE_PENDING, 0));
        return Collections.unmodifiableList(list);
    }

    private static List<TrainingGroup> buildSimple() {
        List<TrainingGroup> list = new ArrayList<>(4);
        // Group 1 is already done with score 95, which GroupRowBinder shows as its state text; the
        // rest are pending with score 0.
        list.add(new TrainingGroup(1, 13, "2.0", TrainingGroup.STATE_DONE, 95));
        list.add(new TrainingGroup(2, 15, "2.0", TrainingGroup.STATE_PENDING, 0));
        list.add(new TrainingGroup(3, 15, "3.0", TrainingGroup.STATE_PENDING, 0));
        list.add(new TrainingGroup(4, 15, "3.0", TrainingGroup.STATE_PENDING, 0));
        return Collections.unmodifiableList(list);
    }

    /** 续播信息快照（固定数据） */
    public static final class Resume {
        public final int groupNumber;
        public final int currentSet;
        public final int totalSets;
        public final int accuracy;
        public final int percent;

        Resume(int groupNumber, int currentSet, int totalSets, int accuracy, int percent) {
            this.groupNumber = groupNumber;
            this.currentSet = currentSet;
            this.totalSets = totalSets;
            this.accuracy = accuracy;
            this.percent = percent;
        }
    }
}
