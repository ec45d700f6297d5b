/*
 * Lets edit mode on the salinity history list pick and unpick rows. Each tap flips the row's
 * clicked flag and adds or removes its "_id" in the fragment's AllList. The size is then posted to
 * the static handler and the list is passed to the adapter.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class CalculateHistory_Salinity_Fragment_ItemClickListener  implements AdapterView.OnItemClickListener {
    final CalculateHistory_Salinity_Fragment outer;

    CalculateHistory_Salinity_Fragment_ItemClickListener(CalculateHistory_Salinity_Fragment fragment)
    {
        this.outer = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(outer.editBool) {
            // dataList and clicked are both indexed by the tapped position, so the two must stay
            // the same length.
            if (outer.clicked.get(position)) {
                outer.AllList.add(outer.dataList.get(position).get("_id"));
                outer.clicked.set(position, false);
            } else {
                for (int i = 0; i < outer.AllList.size(); i++) {
                    if (outer.dataList.get(position).get("_id").equals(outer.AllList.get(i))) {
                        outer.AllList.remove(i);
                    }
                }
                outer.clicked.set(position, true);
            }

            Message msg = new Message();
            msg.what = 1;
            // arg1 is the selected count, e.g. 0 after the last selected row is unpicked.
            msg.arg1=outer.AllList.size();
            CalculateHistory_Salinity_Fragment.myHandler.sendMessage(msg);
            outer.dataAdapter.setNum(outer.AllList);
        }
    }
}
