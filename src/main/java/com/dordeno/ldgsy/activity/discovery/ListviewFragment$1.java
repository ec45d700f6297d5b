package com.dordeno.ldgsy.activity.discovery;

import android.view.View;
import android.widget.AdapterView;

class ListviewFragment$1
  implements AdapterView.OnItemClickListener
{
  final ListviewFragment this$0;

  ListviewFragment$1(ListviewFragment this$0)
  {
    this.this$0 = this$0;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.this$0.handler1.sendEmptyMessage(1);
    this.this$0.getdata(position);
  }
}
