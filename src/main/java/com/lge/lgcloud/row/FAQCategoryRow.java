/*
 * Builds one vertical row of an FAQ category list from the row_faq layout. The row exposes only
 * its name text and whether its closing divider line is drawn.
 */
package com.lge.lgcloud.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

public class FAQCategoryRow extends LinearLayout {

  /*==========================================================================
   * FIELDS
   *========================================================================*/   
   private TextView mNameTextView;
   private View mEndLine;

  /*==========================================================================
   * CONSTRUCTOR
   *========================================================================*/ 
   
   public FAQCategoryRow(Context context, AttributeSet attrs) {
     super(context, attrs);
     // Both constructors run init, so rows made in code and rows inflated from XML get the same
     // child views.
     init(context);
   }

   public FAQCategoryRow(Context context) {
     super(context);
     init(context);
   }

  /*==========================================================================
   * INITIALIZATION
   *========================================================================*/ 

   private void init(Context context){
	   // Inflates the layout into this row itself, so the view lookups below must come after it or
	   // they find nothing.
	   inflate(context, R.layout.row_faq, this);
       setOrientation(VERTICAL);
       
       mNameTextView = (TextView) findViewById(R.id.row_faq_TextView_name);
       mEndLine = findViewById(R.id.row_faq_ImageView_endLine);
   }

  /*==========================================================================
   * Public Method
   *========================================================================*/
   public void setName(String name){
       mNameTextView.setText(name);
   }
   public void setLastRow(boolean lastRow) {
      // Only the last row shows the end line; GONE rather than INVISIBLE lets the other rows drop
      // the line's space entirely.
      if(lastRow) {
         mEndLine.setVisibility(View.VISIBLE);
      } else {
         mEndLine.setVisibility(View.GONE);
  	  }
    }
   
}
