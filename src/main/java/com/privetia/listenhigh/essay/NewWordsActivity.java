/*
 * Shows the saved new words for one term and unit. onCreate opens the new-word database, reads the
 * term and unit indexes from the intent extras and attaches an adapter. loadData then queries on a
 * worker thread and hands the list to myHandler, which stores it and refreshes the list on the
 * main thread. Long-pressing a row asks for confirmation, then removes the word from both the
 * database and wordsModelList. Rows marked as having more content get a button that opens the
 * dictionary database on first use and shows the entry in a dialog; onDestroy closes whichever
 * databases were opened.
 */
package com.privetia.listenhigh.essay;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.DataBaseHelper;
import com.privetia.listenhigh.common.DataNewwordHelper;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.model.Dict;
import com.privetia.listenhigh.model.NewWord;

import java.util.ArrayList;

/**
 * 类描述：生词
 */
public class NewWordsActivity extends BaseActivity {
    private ListView mListView;
    private ArrayList<NewWord> wordsModelList;

    private NewWordsListAdapter listAdapter;
    private DataNewwordHelper dbHelper;
    private DataBaseHelper dbDictHelper;// 字典数据库
    private int termIndex;// 当前年级的索引
    private int unitIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newword);

        dbHelper = new DataNewwordHelper();
        dbHelper.openNewword(this);
        setTopbarTitle("生词本");
        mContext = this;
        // getExtras returns null when the intent has no extras, so callers must pass both indexes
        // or the next line throws.
        Bundle bundle = getIntent().getExtras();
        termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
        unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
        mListView = (ListView) findViewById(R.id.newword_listview);

        initListListener();
        // The adapter is attached while wordsModelList is still null; getCount returns 0 until the
        // query result arrives.
        listAdapter = new NewWordsListAdapter();
        mListView.setAdapter(listAdapter);

        loadData();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The progress dialog is closed in myHandler when the result arrives.
        showProgressDialog("数据查询中，请稍候...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The result goes into a local, not the field, so the adapter's list is only
                // replaced on the main thread inside myHandler.
                ArrayList<NewWord> wordsModelList = dbHelper.queryNewwordsUnit(termIndex, unitIndex);
                myHandler.obtainMessage(0, wordsModelList).sendToTarget();
            }
        }).start();
    }

    /**
     * Created with no Looper argument while the activity is being constructed, so it binds to the
     * main thread's Looper and handleMessage can touch views.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {// 加载生词列表
                stopProgressDialog();
                if (msg.obj != null) {
                    wordsModelList = (ArrayList<NewWord>) msg.obj;
                    listAdapter.notifyDataSetChanged();
                    if (wordsModelList == null || wordsModelList.size() == 0) {
                        findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.newword_tip).setVisibility(View.GONE);
                        // The removal hint is shown only the first time a non-empty list loads;
                        // saving false afterwards keeps it from appearing again.
                        if (PrefUtil.get_IS_SHOW_REMOVE_NEW_WORD_TIP(mContext)) {
                            showTipDialog(getResources().getString(R.string.newword_move_tip), "我知道了");
                            PrefUtil.save_IS_SHOW_REMOVE_NEW_WORD_TIP(mContext, false);
                        }
                    }
                } else {
                    // A null result is treated like an empty list and shows the empty tip.
                    findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 词列表适配器
     */
    class NewWordsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (wordsModelList == null) return 0;
            return wordsModelList.size();
        }

        /**
         * getView and the long-click handler read wordsModelList by position rather than through
         * getItem.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_play_shengci, parent, false);
                holder = new ViewHolder();
                holder.wordTv = (TextView) convertView.findViewById(R.id.item_textview_english);
                holder.chineseTv = (TextView) convertView.findViewById(R.id.item_textview_chinese);
                // Text colors and the more-button background are set only when a row is inflated;
                // recycled rows keep them through the ViewHolder.
                holder.wordTv.setTextColor(normalTextColor);
                holder.chineseTv.setTextColor(normalTextColor);

                holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.item_play_layout_more);
                holder.moreIv = (ImageView) convertView.findViewById(R.id.item_play_iv_more);
                if (isNight) {
                    holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_night_selector);
                } else {
                    holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_light_selector);
                }
                holder.lineIv = (ImageView) convertView.findViewById(R.id.item_unit_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NewWord model = wordsModelList.get(position);
            holder.wordTv.setText(model.getWord() + "  " + model.getYinbiao());
            holder.chineseTv.setText(model.getExplain());
            // Only rows whose havemore is "0" get the dictionary button. The listener is set again
            // on every bind, so it captures this position's word.
            if (model.getHavemore().equals("0")) {
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opened lazily on the first click and reused afterwards; onDestroy closes
                        // it only if it was opened.
                        if (dbDictHelper == null) {
                            dbDictHelper = new DataBaseHelper();
                            dbDictHelper.open(mContext);
                        }
                        Dict dict = dbDictHelper.queryParaphrase(model.getWord());
                        showDictDialog(dict);
                    }
                });
            } else {
                holder.moreLayout.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView wordTv;
        TextView chineseTv;
        ImageView moreIv;
        ImageView lineIv;
        RelativeLayout moreLayout;
    }

    /**
     * 长按条目时弹出移除生词的确认框
     */
    public void initListListener() {
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only the word and position are passed; the confirm handler looks the entry up
                // again by position.
                createDeleteTipDialog(wordsModelList.get(position).getWord(), position);
                return false;
            }
        });
    }

    public void createDeleteTipDialog(String word, final int pos) {
        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                // The key is read before remove(pos) because removing shifts every later item down
                // one place.
                dbHelper.deleteNewwordsData(wordsModelList.get(pos).getKey());
                wordsModelList.remove(pos);
                listAdapter.notifyDataSetChanged();
                // The empty tip returns when the last word is removed.
                if (wordsModelList.size() == 0) {
                    findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
                }
                dialog.cancel();
                Toast.makeText(mContext, "移除成功", Toast.LENGTH_SHORT).show();
            }
        }.show("提示", "确定要移除吗？", "确定", "取消", true);
    }

    /**
     * 查看中英互译
     */
    public void showDictDialog(Dict model) {
        // A failed lookup gives a toast instead of an empty dialog.
        if (model == null) {
            showToast("查询失败");
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dict, null);
        final Dialog dialog = new Dialog(mContext, R.style.commondialog);

        TextView closeBtn = (TextView) view.findViewById(R.id.dictdialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView mDialog_english = (TextView) view.findViewById(R.id.dialog_english);
        TextView mDialog_chinese = (TextView) view.findViewById(R.id.dialog_chinese);
        TextView mDialog_use_method = (TextView) view.findViewById(R.id.dialog_use_method);
        TextView mDialog_example = (TextView) view.findViewById(R.id.dialog_example);
        mDialog_english.setText(model.getEnglish());
        mDialog_chinese.setText(model.getChinese() == null ? "" : model.getChinese());
        // Usage and example are shown only when longer than two characters, so for example "ab" or
        // null shows "无".
        mDialog_use_method
                .setText(model.getUseMethod() != null && model.getUseMethod().length() > 2 ? model.getUseMethod() : "无");
        mDialog_example.setText(model.getExample() != null && model.getExample().length() > 2 ? model.getExample() : "无");
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // dbHelper is always opened in onCreate, while dbDictHelper exists only after a dictionary
        // button was clicked.
        dbHelper.close();
        if (dbDictHelper != null) {
            dbDictHelper.close();
        }
        super.onDestroy();
    }
}
