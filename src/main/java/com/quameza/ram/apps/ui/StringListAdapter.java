/*
 * Lists strings one per row in a RecyclerView. Tapping a row passes that string as a permission
 * name to PermissionInfoDialog, which explains it. The adapter keeps the given list and reads it
 * both when binding rows and when handling clicks.
 */
package com.quameza.ram.apps.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;

import java.util.ArrayList;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.NameViewHolder> {

    private Context context;
    /**
     * Must not be null: getItemCount calls isEmpty on it directly.
     */
    private ArrayList<String> items;

    public StringListAdapter(Context context, ArrayList<String> mDataSet) {
        this.items = mDataSet;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(NameViewHolder holder, int position) {
        holder.nameView.setText(this.items.get(position));
    }

    @Override
    public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.antivirus_layout_app_result, parent, false);
        return new NameViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Both branches give the same count, since an empty list has size 0.
        if(this.items.isEmpty()) {
            return 0;
        } else {
            return this.items.size();
        }
    }

    class NameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public NameViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);

            // The listener is set once per holder. The position is read at click time, so a
            // recycled holder opens the entry it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionInfoDialog permissionInfo = new PermissionInfoDialog();
                    permissionInfo.showPermissionInfo(context, items.get(getAdapterPosition()));
                }
            });
        }
    }
}
