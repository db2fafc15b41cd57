/*
 * Binds the user-app list to a RecyclerView and turns each row into a toggle for whether its
 * package is stored in the "myPrefsKeys" preferences. The constructor keeps the list reference it
 * is given, so the owning fragment can clear, refill or filter that list in place and then notify
 * to redraw. Each bind installs a click listener that adds or removes the package key, flips the
 * item's flag and rebinds every row.
 */
package com.quameza.ram.Update_done.whitelist.tabs.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    /**
     * The same object as the fragment's static apps list; changes show only after a notify.
     */
    List<AppItem> items;
    Context context;



    public AppListAdapter(List<AppItem> items, Context context) {
        this.items = items;
        this.context = context;
    }



    @NonNull
    @Override
    public AppListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_line_view, parent, false);
        return new ViewHolder(view);
    }



    @SuppressLint("NotifyDataSetChanged")
   @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(getItemCount() == 0){
            BoosterFragment.hintLayout.setVisibility(View.VISIBLE);
        }



       final AppItem item = items.get(position);



       holder.nameView.setText(item.getName());
       holder.iconView.setImageDrawable(item.getIcon());
       // The flag is unboxed here, so a null selected value would throw during binding.
       holder.checkBox.setChecked(item.getSelected());




        // The same file the fragment reads with contains(), so a stored key is what marks the
        // package as selected.
        SharedPreferences prefs = context.getSharedPreferences("myPrefsKeys",
                Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();


      // Tapping a row toggles whether the package is stored in the preferences
      holder.rowLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              try {
                  // Not yet selected: the package name is written as both key and value, though
                  // only the key's presence is ever read.
                  if (!items.get(position).getSelected()) {



                      holder.checkBox.setChecked(false);

                      editor.putString(items.get(position).packageName, items.get(position).packageName);
                      editor.apply();
                      // The flag is set after the write, and notifyDataSetChanged rebinds all rows
                      // so the checkbox follows it.
                      items.get(position).setSelected(true);
                      notifyDataSetChanged();

                  } else {

                      // Once the key is removed, prefs.contains is false for this package on the
                      // next filter or reload.
                      editor.remove(items.get(position).getPackageName());
                      editor.apply();

                      items.get(position).setSelected(false);

                      notifyDataSetChanged();

                  }
              }catch (Exception e){
                  e.printStackTrace();
              }

          }
      });



    }






    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows the fragment's clears and refills
        // at once.
        return items.size();
    }

    /**
     * Finds the four views of main_line_view once per inflated row, so a recycled row is rebound
     * without new lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        ImageView iconView;
        AppCompatCheckBox checkBox;
        /**
         * The whole row, not only the checkbox, takes the tap that toggles the app.
         */
        RelativeLayout rowLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.Apk_Name);
            iconView = itemView.findViewById(R.id.packageImage);
            checkBox = itemView.findViewById(R.id.appSelect);
            rowLayout = itemView.findViewById(R.id.item);



        }
    }
}
