/*
 * Supplies drop-down rows of saved user names for an auto-complete field, each with a delete icon.
 * The filter ignores the typed text and returns the whole stored list, which publishResults copies
 * into users. getCount and getView read only users, so no rows show until filtering has run once.
 * Deleting a row removes the name through Shared.delUserlist and from both lists at the same
 * index, then redraws.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.Shared;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteTextViewAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArrayList<String> users;
    private List<String> list = new ArrayList<String>();
    private  DBFilter filter;
    public AutoCompleteTextViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // users stays null until the first publishResults, so the null check gives 0 rows before
        // then.
        return users != null && users.size() > 0 ? users.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String user = users.get(position);
        final ViewHolder holder = new ViewHolder();
        // Each call inflates a fresh row, so no view is reused and the holder lives only for this
        // call.
        View view = LayoutInflater.from(context).inflate(R.layout.lgoptions_item, null);
        holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.layout_lgoptionsitem);
        holder.textView = (TextView) view.findViewById(R.id.username_tv_lgoptinsitem);
        holder.delBtn = (ImageView) view.findViewById(R.id.delete_img_lgoptinsitem);

        holder.textView.setText(user);

        // Only the first row gets the usernamebg_lg background; later rows keep the layout's own.
        if(position == 0)
            view.setBackgroundColor(context.getResources().getColor(R.color.usernamebg_lg));

        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除本地记录并刷新listview
                Shared.delUserlist(context,list.get(position));
                // Removing the same index from users and list keeps the two aligned, because users
                // was filled from list in order.
                users.remove(position);
                list.remove(position);
                notifyDataSetChanged();
            }
        });


        return view;
    }

    @Override
    public Filter getFilter() {
        if(filter == null){
            filter = new DBFilter();
        }
        return filter;
    }


    private class DBFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            // The constraint is not used: the results hold the full list, so every typed prefix
            // yields every saved name.
            results.values = list;
            results.count = list.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List<String> users = (List<String>) filterResults.values;
            if(AutoCompleteTextViewAdapter.this.users == null) {
                AutoCompleteTextViewAdapter.this.users = new ArrayList<String>();
            }

            // Clearing before copying means names from an earlier filter run are not kept.
            if(AutoCompleteTextViewAdapter.this.users.size() > 0)
                AutoCompleteTextViewAdapter.this.users.clear();

            if(users !=null && users.size() > 0){
                for(String user:users){
                    AutoCompleteTextViewAdapter.this.users.add(user);
                    // Called once per copied name; an empty result leaves users cleared and
                    // triggers no refresh.
                    notifyDataSetChanged();
                }
            }
        }
    }

    class ViewHolder{
        ImageView delBtn;
        TextView textView;
        RelativeLayout relativeLayout;
    }
}
