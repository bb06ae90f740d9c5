/*
 * Shows a history section header: a frame, inflated from row_history_group, that holds one name
 * text view.
 */
package com.lge.lgcloud.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

public class HistoryGroupRow extends FrameLayout {

  /*==========================================================================
   * FIELDS
   *========================================================================*/   
   private TextView mNameTextView;

  /*==========================================================================
   * CONSTRUCTOR
   *========================================================================*/   
   
   public HistoryGroupRow(Context context, AttributeSet attrs, int defStyle) {
     super(context, attrs, defStyle);
     // All three constructors run init, so the header works whether it is created in code or
     // inflated from XML.
     init(context);
   }
   
   public HistoryGroupRow(Context context, AttributeSet attrs) {
     super(context, attrs);
     init(context);
   }

   public HistoryGroupRow(Context context) {
     super(context);
     init(context);
   }

  /*==========================================================================
   * INITIALIZATION
   *========================================================================*/ 
   
   private void init(Context context){
       inflate(context, R.layout.row_history_group, this);
       mNameTextView = (TextView) findViewById(R.id.row_history_group_TextView_name);
   }
   
  /*==========================================================================
   * Public Method
   *========================================================================*/
   
   public void setName(CharSequence name){
       // Takes a CharSequence, so styled text passed in keeps its spans.
       mNameTextView.setText(name);
   }
   
   
   @Override
   public void setVisibility(int visibility) {
     // Applies the same visibility to the name text view as well, so the frame and its text never
     // disagree.
     super.setVisibility(visibility);
     mNameTextView.setVisibility(visibility);
   }
   
}
