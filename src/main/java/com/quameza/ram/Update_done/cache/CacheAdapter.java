/*
 * Lists apps with cached data, each row showing a name, an icon, a size in MB and a checkbox that
 * mirrors the item's selected flag. Tapping a row flips that flag and adds or subtracts the item's
 * size from CleanerFragment's static selectedCacheMb total. It then rewrites the static clean
 * button text from that total and records the choice in the "white_list_cache" preferences. Every
 * tap ends with notifyDataSetChanged, so all rows rebind from the list.
 */
package com.quameza.ram.Update_done.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.CleanerFragment;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

import java.util.List;

public class CacheAdapter extends RecyclerView.Adapter<CacheAdapter.CacheViewHolder> {
    Context context;
    List<CacheItem> items;


    public CacheAdapter(List<CacheItem> items, Context context) {

        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CacheViewHolder holder, final int position) {
        System.out.println("turbo10 cacheSize onBindViewHolder");

        final CacheItem item = items.get(position);
        System.out.println("turbo10 cacheSize "+item.getName());

        holder.nameText.setText(item.getName());
        holder.icon.setImageDrawable(item.getIcon());
        // The size is shown as stored with an MB suffix; no unit conversion happens here.
        holder.sizeText.setText(item.getSize() + " MB");

        holder.checkBox.setChecked(item.getSelected());

        final SharedPreferences prefs = context.getSharedPreferences("white_list_cache", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // The handler indexes by the position given at bind time; each tap calls
        // notifyDataSetChanged, so rows rebind and get new listeners.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (items.get(position).getSelected()) {
                        CleanerFragment.selectAllCheckBox.setChecked(false);
                        // Deselecting stores the key with an empty value, so a key present in this
                        // store marks its item as not selected.
                        editor.putString(items.get(position).key, "");

                        editor.apply();
                        items.get(position).setSelected(false);
                        CleanerFragment.selectedCacheMb -= items.get(position).size;

// Right-to-left text puts the unit before the number. Example: a total of 2500 is cast to int and
// then integer-divided by 1000, giving "(GB) 2+ )", while 800 gives "(MB) 800+ )". The test is
// strict, so exactly 1000 is shown in MB.
if(TabsActivity.isRtl){

    if (CleanerFragment.selectedCacheMb>1000){
        CleanerFragment.cleanButton.setText(context.getString(R.string.caleancache2) + "(GB) "+(int)CleanerFragment.selectedCacheMb/1000+"+ )");
    }
    else {
        CleanerFragment.cleanButton.setText(context.getString(R.string.caleancache2) + "(MB) "+(int)CleanerFragment.selectedCacheMb + "+ )");


    }
}


else {
    // Here the total is divided without a cast, so the GB figure shown follows selectedCacheMb's
    // own type.
    if (CleanerFragment.selectedCacheMb>1000){
        CleanerFragment.cleanButton.setText(context.getString(R.string.caleancache2) + CleanerFragment.selectedCacheMb/1000  + " GB)");
    }
    else
        CleanerFragment.cleanButton.setText(context.getString(R.string.caleancache2) + (int) CleanerFragment.selectedCacheMb + " MB)");


}

                        notifyDataSetChanged();
                    } else {
                        // The size is added first, so the button text set below already includes
                        // this item.
                        CleanerFragment.selectedCacheMb += items.get(position).size;
                        if(TabsActivity.isRtl){
                            if (CleanerFragment.selectedCacheMb>1000){

                                CleanerFragment.cleanButton.setText(context.getString(R.string.caleancache2) + "(GB) "+(int)CleanerFragment.selectedCacheMb/1000+"+ )");
                            }
                            else {
                                CleanerFragment.cleanButton.setText(context.getString(R.string.caleancache2) + "(MB) "+(int)CleanerFragment.selectedCacheMb + "+ )");


                            }
                        }


                      else {
                            if (CleanerFragment.selectedCacheMb>1000){

                                CleanerFragment.cleanButton.setText(context.getString(R.string.caleancache2) +CleanerFragment.selectedCacheMb/1000 + " GB)");
                            }
                            else

                                CleanerFragment.cleanButton.setText(context.getString(R.string.caleancache2) +(int) CleanerFragment.selectedCacheMb + " MB)");


                        }
                        // Removing the key marks the item as selected.
                        editor.remove(items.get(position).getKey());
                        editor.apply();
                        items.get(position).setSelected(true);

                        // apply updates the in-memory map at once, so getAll already reflects the
                        // removal; an empty store means no item is marked unselected, and
                        // select-all is checked.
                        if (prefs.getAll().size() == 0)
                            CleanerFragment.selectAllCheckBox.setChecked(true);

                        notifyDataSetChanged();
                    }
                }catch (Exception e){
                    // Exceptions are only printed; the total, the button text and the preferences
                    // may already have changed.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public CacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_cleaner_main, parent, false);
        return new CacheViewHolder(v);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }





    public class CacheViewHolder extends RecyclerView.ViewHolder {


        TextView nameText;
        ImageView icon;
        TextView sizeText;
        AppCompatCheckBox checkBox;
        LinearLayout container;

        public CacheViewHolder(View itemView) {
            super(itemView);

            sizeText = itemView.findViewById(R.id.size_cache);
            nameText = itemView.findViewById(R.id.Apk_Name);
            icon = itemView.findViewById(R.id.packageImage);
            checkBox = itemView.findViewById(R.id.appSelect_booster_main);
            container = itemView.findViewById(R.id.item_cleaner);
        }
    }
}
