/*
 * Precise targeting: five radio groups, each built from one CHOICES row and defaulting to index 0,
 * "不限". OK builds a space-separated summary of the non-default choices and returns it with each
 * group's chosen index. Every index extra is an int except hobbitId, which is sent as a String.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;

/**
 * 精准投放:性别、婚姻、年龄、收入、行业,0为不限;返回 limit、sexId、marriageId、yearId、incomeId、hobbitId
 */
public class ChooseLimiteDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row g fills groups[g], so the row order must match findViews: sex, marriage, age, income,
     * industry. Index 0 of every row means no limit, which chosen() and the summary both rely on.
     */
    static final String[][] CHOICES = {
            {"不限", "男", "女"},
            {"不限", "未婚", "已婚"},
            {"不限", "18-25岁", "26-35岁", "36-45岁", "46岁以上"},
            {"不限", "3千以下", "3千-8千", "8千-1.5万", "1.5万以上"},
            {"不限", "餐饮", "零售", "教育", "互联网"}};
    /**
     * Sized from CHOICES, so it holds one group per row.
     */
    RadioGroup[] groups = new RadioGroup[CHOICES.length];

    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose_limite_detail;
    }

    @Override
    protected void findViews() {
        groups[0] = findViewById(R.id.rg_sex);
        groups[1] = findViewById(R.id.rg_marriage);
        groups[2] = findViewById(R.id.rg_year);
        groups[3] = findViewById(R.id.rg_income);
        groups[4] = findViewById(R.id.rg_hobbit);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("精准投放");
        for (int g = 0; g < groups.length; g++) {
            for (int i = 0; i < CHOICES[g].length; i++) {
                RadioButton rb = new RadioButton(this);
                rb.setId(View.generateViewId());
                rb.setText(CHOICES[g][i]);
                groups[g].addView(rb);
            }
            // Checking the first button in each group guarantees a checked button, so chosen()
            // never looks up a missing id.
            groups[g].check(groups[g].getChildAt(0).getId());
        }
    }

    @Override
    protected void loadData() {
    }

    /**
     * 第g组选中的序号,0为不限
     */
    private int chosen(int g) {
        // Index of the checked button within its group, where 0 is "不限"; for example "36-45岁" in
        // the age group gives 3.
        return groups[g].indexOfChild(groups[g].findViewById(groups[g].getCheckedRadioButtonId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ok:
                StringBuilder limit = new StringBuilder();
                for (int g = 0; g < groups.length; g++) {
                    // Example: 男 (1) and 26-35岁 (2) with every other group at 0 builds "男 26-35岁
                    // ", and the trailing space is trimmed below.
                    if (chosen(g) > 0) {
                        limit.append(CHOICES[g][chosen(g)]).append(" ");
                    }
                }
                Intent data = new Intent();
                // When no group has a choice the builder stays empty, and "不限" is returned
                // instead.
                data.putExtra("limit", limit.length() == 0 ? "不限" : limit.toString().trim());
                data.putExtra("sexId", chosen(0));
                data.putExtra("marriageId", chosen(1));
                data.putExtra("yearId", chosen(2));
                data.putExtra("incomeId", chosen(3));
                // Sent as a String, so 教育 arrives as "3", while the other four indexes arrive as
                // ints.
                data.putExtra("hobbitId", chosen(4) + "");
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
