/*
 * Single-choice list dialog. The constructor shows an AlertDialog at once, replaces its content
 * with a layout holding a title, a list and a button, and builds one row per menu entry. The row
 * at index gets the press image and the others get the normal image. Clicking a row moves the
 * press image to that row and stores its position in the public field flag, which callers read as
 * the current choice. The button is wired through setPositiveButton.
 */
package com.telrara.photowall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeSettingDialog
{
  private final AlertDialog ad;
  private final Context context;
  private final SimpleAdapter adapter;
  private final LinearLayout layout;
  private final ListView listView;
  private final TextView titleView;
  private final ArrayList<HashMap<String, Object>> lists;
  private final Button bt_commit;
  private final ImageView imageView;
  private int normal_image = R.drawable.item_normal;
  private int press_image = R.drawable.item_selected;
  /**
   * Position of the highlighted row; it must stay a valid index into lists, because a click first
   * resets lists.get(flag).
   */
  public int flag;

  public TimeSettingDialog(Context context, String title,String[] menu_name, int index,int height)
  {
    this.context = context;
    this.flag = index;
    this.ad = new AlertDialog.Builder(context).create();
    // The dialog is shown before its window content is set, and all views are then looked up from
    // that window.
    this.ad.show();
    Window win = this.ad.getWindow();
    win.setContentView(R.layout.common_list_dialog);
    this.layout = ((LinearLayout)win.findViewById(R.id.linearlayout1));
    this.titleView = ((TextView)win.findViewById(R.id.textView1));
    this.listView = ((ListView)win.findViewById(R.id.listView1));
    this.bt_commit = ((Button)win.findViewById(R.id.button1));
    this.imageView = ((ImageView)win.findViewById(R.id.imageView1));
    this.titleView.setText(title);
    // height sets the outer layout's height in pixels, and the width fills the parent.
    this.layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height));
    this.lists = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < menu_name.length; i++)
    {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("key_type", menu_name[i]);
      map.put("key_value", Integer.valueOf(normal_image));
      if(i==index){
       map.put("key_value", Integer.valueOf(press_image)); 
      }
      this.lists.add(map);
    }

    // SimpleAdapter binds key_type to the row text and binds the Integer in key_value to the row
    // image as a drawable resource id.
    this.adapter = new SimpleAdapter(context, this.lists, R.layout.common_list_dialog_style, new String[] { "key_type", "key_value" }, new int[] {R.id.textView1, R.id.imageView1 });
    this.listView.setAdapter(this.adapter);
    listView.setOnItemClickListener(new ItemClickListener());
  }

  public void dismiss()
  {
    this.ad.dismiss();
  }

  public int getNormal_image()
  {
    return this.normal_image;
  }

  public int getPress_image()
  {
    return this.press_image;
  }

  /**
   * Changing the normal or press image affects only later clicks; rows built in the constructor
   * keep the images that were current then.
   */
  public void setNormal_image(int normal_image)
  {
    this.normal_image = normal_image;
  }

  public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener)
  {
    ad.setOnKeyListener(onKeyListener);
  }

  public void setPositiveButton(String text, View.OnClickListener listener)
  {
    this.bt_commit.setVisibility(View.VISIBLE);
    this.bt_commit.setText(text);
    this.bt_commit.setOnClickListener(listener);
  }

  public void setPress_image(int press_image)
  {
    this.press_image = press_image;
  }
  
  
  class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The old row is reset before the new one is marked, so clicking the row that is
			// already selected leaves it marked.
			lists.get(flag).put("key_value", Integer.valueOf(normal_image));
			lists.get(position).put("key_value", Integer.valueOf(press_image));
			adapter.notifyDataSetChanged();
			flag = position;
		}
	  }
}
