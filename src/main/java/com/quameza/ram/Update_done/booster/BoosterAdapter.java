/*
 * Shows a list of apps, each row with a name, an icon and a remove button. Tapping remove deletes
 * that app's entry from the "myPrefsKeys" preferences and from the backing list. It then shows or
 * hides BoosterFragment's static hint layout, depending on whether any rows remain, and completes
 * TabsActivity's refresh trigger when that is enabled. The list passed in is held by reference and
 * changed in place, so the caller sees every removal.
 */
package com.quameza.ram.Update_done.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

import java.util.List;

public class BoosterAdapter extends RecyclerView.Adapter <BoosterAdapter.BoosterViewHolder> {
    Context context;
    List<BoosterItem> items;

    public BoosterAdapter(List<BoosterItem> items, Context context) {

        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BoosterViewHolder holder, final int position) {


        if (getItemCount() == 0) {
            BoosterFragment.hintLayout.setVisibility(View.VISIBLE);
        }
            final BoosterItem item = items.get(position);

            holder.nameText.setText(item.getName());
            holder.icon.setImageDrawable(item.getIcon());

            // The preferences and editor are fetched on each bind, and the click listener captures
            // this editor and applies it on every removal.
            final SharedPreferences prefs = context.getSharedPreferences("myPrefsKeys", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's current index; a row already being removed has none.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    try {
                        // The key is read before the list entry is removed, because afterwards the
                        // same index would point at the next item.
                        editor.remove(items.get(position).key);
                        editor.apply();

                        items.remove(position);
                        // Rows after the removed one are marked changed so they rebind.
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, items.size());

                        // Example: removing the only row leaves a count of 0, so the hint becomes
                        // visible; with any rows left it is hidden.
                        if (getItemCount() == 0) {
                            BoosterFragment.hintLayout.setVisibility(View.VISIBLE);
                        } else {
                            BoosterFragment.hintLayout.setVisibility(View.GONE);
                        }


                        if (TabsActivity.whiteListRefreshEnabled) {
                            TabsActivity.whiteListRefreshTrigger.complete(true);
                        }
                    } catch (Exception e) {

                        // Any exception is only printed, and steps already done before it, such as
                        // the preference removal, are not undone.
                        e.printStackTrace();
                    }
                }
            });


        }



    @Override
    public BoosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent, since RecyclerView adds them itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_booster_main, parent, false);
        return new BoosterViewHolder(v);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BoosterViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView icon;
        ImageView removeButton;

        public BoosterViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.Apk_Name);
            icon = itemView.findViewById(R.id.packageImage);
            // The remove control uses the id appSelect_booster_main, the same id CacheAdapter
            // looks up for its checkbox.
            removeButton = itemView.findViewById(R.id.appSelect_booster_main);

        }
    }

}
