/*
 * Builds a pie chart from six fixed items as the activity's whole content, and shows a toast with
 * a slice's value whenever a "spirite_click" broadcast arrives. onCreate fills the item list,
 * hands it to the chart view and then registers the receiver. onDestroy unregisters it. The
 * receiver reads the clicked item from the chart view field, so it relies on onCreate having set
 * that field first.
 */
package com.zaltavo.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.zaltavo.widgets.ADPieChartItem;
import com.zaltavo.widgets.ADPieChartView;

import java.util.ArrayList;

public class ADPieChartApiActivity extends Activity {

    private ADPieChartView view;
    private ADPieChartItem mSpirite1, mSpirite2, mSpirite3, mSpirite4, mSpirite5, mSpirite6;

    private ArrayList<ADPieChartItem> mChartSurce = new ArrayList<ADPieChartItem>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new ADPieChartView(this, 300, 15);
        view.setLongClickable(true);
        mSpirite1 = new ADPieChartItem();
        // Only the first and fifth items get a content name; the others carry just a value.
        mSpirite1.setContentName("示例公司");
        mSpirite1.setValue(246);

        mSpirite2 = new ADPieChartItem();
        mSpirite2.setValue(124);

        mSpirite3 = new ADPieChartItem();
        mSpirite3.setValue(214);

        mSpirite4 = new ADPieChartItem();
        mSpirite4.setValue(133);

        mSpirite5 = new ADPieChartItem();
        mSpirite5.setValue(89);
        mSpirite5.setContentName("示例公司2");

        mSpirite6 = new ADPieChartItem();
        mSpirite6.setValue(156);

        // Items are added in this order, the order the chart view receives them in.
        mChartSurce.add(mSpirite1);
        mChartSurce.add(mSpirite2);
        mChartSurce.add(mSpirite3);
        mChartSurce.add(mSpirite4);
        mChartSurce.add(mSpirite5);
        mChartSurce.add(mSpirite6);

        view.setDataSource(mChartSurce);
        setContentView(view);

        // The receiver is registered after the view field is assigned, so onReceive can only run
        // once getClickedSpirite has a view to call.
        registerReceiver(mReceiver, new IntentFilter("spirite_click"));
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // This check repeats the action the filter was registered with.
            if (action.equals("spirite_click")) {
                ADPieChartItem realObject = view.getClickedSpirite();
                // Shows the clicked slice's value, or "null" when no slice is clicked.
                Toast.makeText(ADPieChartApiActivity.this, "value----" + (realObject == null ? null : realObject.getValue()), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws if the receiver is not registered, for example when
            // onCreate did not reach registerReceiver; the exception is printed and destruction
            // continues.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
