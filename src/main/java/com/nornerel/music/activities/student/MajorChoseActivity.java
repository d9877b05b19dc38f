/*
 * A multi-select list of majors built from the configured subjects string, split on commas.
 * Selected rows are kept as position strings in positionString. A row tap toggles a row's
 * membership and its check icon, and getView redraws icons from the same list when rows are
 * recycled. The confirm text joins the selected subjects into a "subject" extra, returns it with
 * result code 601 and finishes; the return arrow finishes with no result. ButterKnife binds the
 * fields and sends both clicks to onClick.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.util.ArrayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MajorChoseActivity extends BaseActivity implements View.OnClickListener {
    private String [] subjects;
    Intent intent;
    @BindView(R.id.lv_major)
    ListView lv_major;
    MajorListAdapter majorListAdapter;

    @BindView(R.id.tv_title_name)
    TextView tv_title_name;
    @BindView(R.id.iv_title_return)
    ImageView iv_title_return;
    @BindView(R.id.iv_settings)
    ImageView iv_settings;
    @BindView(R.id.tv_settings)
    TextView tv_settings;

    /**
     * Result code the caller receives with the "subject" extra.
     */
    static final int RESULT_CODE=601;
    /**
     * Positions are stored as strings in tap order, so the confirmed text follows tap order, not
     * list order; tapping row 2 stores "2".
     */
    List<String> positionString=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.pop_major_chose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must come before initUI, which uses the bound views.
        ButterKnife.bind(this);
        intent=getIntent();

        initUI();
        // subjects is assigned after the adapter is attached, which is why getCount and getItem
        // guard against null.
        subjects = ArrayUtils.getArray(ConfigCache.getInstance().getConfig().getSubjects(), ",");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initUI(){
        tv_title_name.setText("专业方向");
        iv_title_return.setVisibility(View.VISIBLE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.VISIBLE);
        tv_settings.setText("确定");

        majorListAdapter = new MajorListAdapter();
        lv_major.setAdapter(majorListAdapter);
        lv_major.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The icon in the tapped row view is changed directly, so the toggle shows without
                // refreshing the adapter.
                ImageView checkBox = (ImageView) view.findViewById(R.id.iv_xuanzhong);
                checkBox.setVisibility(View.VISIBLE);
                if (!positionString.contains(i + "")) {
                    positionString.add(i + "");
                    checkBox.setImageResource(R.drawable.checked);
                } else {
                    // With a String argument this call is remove(Object), so it removes the entry
                    // "3", not the element at index 3.
                    positionString.remove(i + "");
                    checkBox.setImageResource(R.drawable.unchecked);
                }
            }
        });
    }

    @OnClick({R.id.iv_title_return, R.id.tv_settings})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_return:
            {
                finish();
                break;
            }
            case R.id.tv_settings: {
                // Each selected subject is followed by a space; with subjects [A, B, C] and taps
                // on rows 2 then 0, the result is "C A ".
                String major="";
                for(String id:positionString){
                    int pos=Integer.parseInt(id);
                    major+=subjects[pos]+" ";
                }
                intent.putExtra("subject",major);
                setResult(RESULT_CODE, intent);
                finish();
                break;
            }
        }
    }

    @Override
    public String getDescription() {
        return "choose_major";
    }

    class MajorListAdapter extends BaseAdapter{
        /**
         * A single holder field is shared by all getView calls and refers to the holder of the row
         * bound last.
         */
        Holder holder;

        @Override
        public int getCount() {
            return subjects == null ? 0 : subjects.length;
        }

        @Override
        public Object getItem(int i) {
            return  subjects != null ? subjects[i] : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(MajorChoseActivity.this).inflate(R.layout.major_item, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            holder.tv_major_name.setText(subjects[pos]);
            // Selection is redrawn from positionString on each bind, so a recycled row does not
            // keep another row's check state.
            if (positionString.contains(pos + "")) {
                holder.iv_xuanzhong.setVisibility(View.VISIBLE);
                holder.iv_xuanzhong.setImageResource(R.drawable.checked);
            } else {
                holder.iv_xuanzhong.setImageResource(R.drawable.unchecked);
            }

            view.setBackgroundColor(getResources().getColor(R.color.white));
            return view;
        }
        class Holder {
            public Holder(View view) {
                ButterKnife.bind(this, view);
            }

            @BindView(R.id.tv_major_name)
            TextView tv_major_name;
            @BindView(R.id.iv_xuanzhong)
            ImageView iv_xuanzhong;
        }
    }
}
