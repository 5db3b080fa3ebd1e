/*
 * Lets the user pick a number of decimal places from 1 to 11 and stores the choice as
 * "decimal_places" in the "xml_calc" preferences. onCreate reads the saved value, defaulting to
 * 11, before findById builds the list, so the adapter highlights it. A tap updates the highlight,
 * saves the value and sets RESULT_OK, but the screen stays open.
 */
package com.calretor.xiaoming.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.NumberListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 小数位数界面
 */
public class DecimalPlacesActivity extends BaseActivity {

    private ListView listView;
    private NumberListAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Overwritten in onCreate from preferences before the list is built.
     */
    private int decimalPlaces = 11;

    /**
     * 所有控件绑定
     */
    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.drawer_decimal_places);
        listView = findViewById(R.id.decimal_lv_list);

        List<Integer> numberList = new ArrayList<>();
        // Items are the values 1..11 themselves, so the stored setting is an item value, not a
        // list index.
        for (int i = 1; i <= 11; i++) {
            numberList.add(i);
        }
        adapter = new NumberListAdapter(mContext, numberList);
        // setSelected is given the value, not a position; the click handler below does the same.
        adapter.setSelected(decimalPlaces);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.list_item_black_space, null, false);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
    }

    /**
     * 按钮点击事件
     */
    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //模拟返回按钮
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The blank header occupies row 0, so positions shift by one: tapping row 3 gives
                // index 2, whose value is 3; a tap on the header is ignored.
                position -= 1;
                if (position < 0) {
                    return;
                }
                decimalPlaces = adapter.getDataList().get(position);
                adapter.setSelected(decimalPlaces);
                // commit writes synchronously; setResult is not followed by finish, so the caller
                // only sees RESULT_OK when the user leaves.
                prefs.edit().putInt("decimal_places", decimalPlaces).commit();
                setResult(RESULT_OK);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decimal_places);

        // The preference must be read before findById, which uses decimalPlaces for the initial
        // highlight.
        prefs = getSharedPreferences("xml_calc", MODE_PRIVATE);
        decimalPlaces = prefs.getInt("decimal_places", 11);

        findById();
        onClickListener();
    }
}
