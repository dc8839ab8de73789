/*
 * List adapter for battery usage rows. It copies at most the first 15 entries of the given list
 * and binds each one to a row with an icon, a name, a percent text and a progress bar out of 100.
 * It also tags every row with where it sits in the list. getItem expects list positions that count
 * one header row before the data, while getView indexes the copied list directly.
 */
package com.oppo.powermanager.ui;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.powermanager.R;
import com.oppo.powermanager.data.BatterySipper;

import java.util.ArrayList;
import java.util.List;

public class PowerDrainInfoAdapter extends BaseAdapter {

   private static final String TAG = "TestLin";
   /**
    * Caps the rows: a 20-entry source list shows only its first 15, kept in the given order.
    */
   private static final int MAX_SHOW_APP_LIST_NUM = 15;
   private Context mContext = null;
   private LayoutInflater mInflater;
   /**
    * Holds the adapter's own list, so later changes to the caller's list do not change the rows;
    * it stays empty when the constructor gets null.
    */
   private List<BatterySipper> mList = new ArrayList<BatterySipper>();

   public PowerDrainInfoAdapter(Context context, List<BatterySipper> list) {
      mContext = context;
      if(list != null){
         convertList(list); 
      }
      mInflater = LayoutInflater.from(context);
 
   }

   private void convertList(List<BatterySipper> list) {
      // Clearing first means a repeated call replaces the rows instead of appending to them.
      mList.clear();
      if (list.size() <= MAX_SHOW_APP_LIST_NUM) {
         mList.addAll(list);
      } else {
         for (int i = 0; i < MAX_SHOW_APP_LIST_NUM; i++) {
            mList.add(list.get(i));
         }
      }
   }

   @Override
   public int getCount() {
      return mList.size();    
   }

   @Override
   public Object getItem(int position) {
      // Position 0 is the header and returns null; position n returns entry n - 1, so with 15
      // entries positions 1 to 15 are valid.
      if(position == 0 || position > mList.size()){
         return null;
      }
      return mList.get(position - 1);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   /**
    * Looked up again on every getView call, both for new and recycled rows, because the row's tag
    * holds the position map rather than this holder.
    */
   static class DrainViewHolder {
      ImageView iconImageView;
      TextView titleView;
      TextView precentView;
      ProgressBar gaugeImageView;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if(position > getCount()){
         return null;
      }
      DrainViewHolder viewHolder;
      if( convertView == null){
         convertView = mInflater.inflate(R.layout.power_manager_drain_list_item, null);
         viewHolder = new DrainViewHolder();
         viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.appIcon);
         viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
         viewHolder.precentView = (TextView) convertView.findViewById(R.id.percent);
         viewHolder.gaugeImageView =(ProgressBar)convertView.findViewById(R.id.appGauge);
      }
      else{
          viewHolder = new DrainViewHolder();
          viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.appIcon);
          viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
          viewHolder.precentView = (TextView) convertView.findViewById(R.id.percent);
          viewHolder.gaugeImageView =(ProgressBar)convertView.findViewById(R.id.appGauge);
      }
      // Unlike getItem, position is used here as a zero-based index into the copied list.
      BatterySipper bs = mList.get(position);
      viewHolder.iconImageView.setBackgroundDrawable(bs.icon);
      viewHolder.titleView.setText(bs.name);      
      // Two decimals in the default locale; for example 12.3456 is shown as "12.35%".
      String str = String.format("%.2f",bs.percent);
      viewHolder.precentView.setText(str+"%");
      int progress;
      // Entries below 1 % still get a one-unit sliver; others are truncated, so 42.9 gives 42.
      if(bs.percent < 1){
          progress = 1;
      }else {
          progress = (int)bs.percent;
      }
      viewHolder.gaugeImageView.setMax(100);
      viewHolder.gaugeImageView.setProgress(progress);    
      int count = getCount();
      // tag tells the row where it sits: 1 first, 2 middle, 3 last, 4 only row
      ContentValues map = new ContentValues();
      if(position == 0){
          if(count != 1){
              map.put("positionInfo", 1);
          }else {
              map.put("positionInfo", 4);
          }
      }else if(position > 0 && position < count -1){
          map.put("positionInfo", 2);
      }else if(position == count - 1){
          map.put("positionInfo", 3);
      }
      convertView.setTag(map);
      return convertView;
   }

}
