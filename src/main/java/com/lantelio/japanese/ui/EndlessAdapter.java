package com.lantelio.japanese.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.R;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.realm.RealmLabelEntry;

/**
 * Presents a word list as an endless horizontal strip. The item count is effectively unlimited,
 * and positions wrap onto the list, which is reshuffled at the start of each new pass. Each entry
 * sits at a random height within mHeight, and its colour and size depend on the speed.
 */
public class EndlessAdapter extends RecyclerView.Adapter<EndlessAdapter.ViewHolder> {

    /**
     * Possible speeds of the rotating conveyors
     */
    public enum Speed {
        SLOW,
        MEDIUM,
        FAST,
    }


    /**
     * View Holder for the recycle view
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // The entry text view
        public TextView textView;

        /**
         * Creates a view holder
         * @param view  View to use
         */
        public ViewHolder(View view) {
            super(view);

            // Find view for selection
            textView = (TextView)view.findViewById(R.id.textview);
        }
    }

    // The context the adapter lives in
    Context mContext;

    // The speed of the adapter
    private Speed mSpeed;

    // The list of the discover viewer
    private DictionaryObjectList entries = null;

    // The number of cycles we've gone through
    private int mCycle = 0;

    // Height of the adapter
    int mHeight = 800;

    /**
     * Holds one slot per list index, each in the range 0 to 1, where 0 marks a slot not yet
     * chosen. It is sized to the list at construction.
     */
    private float[] topScale;



    /**
     * Creates the Endless Adapter for the Discover
     *
     * @param context  Context of the application
     * @param speed    Speed of the conveyor (Slow, Medium, Fast)
     * @param wordList The list of lemmas to load
     */
    public EndlessAdapter(Context context, Speed speed, DictionaryObjectList wordList) {
        super();

        // Get the metrics
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Get the height of the action bar
        TypedArray actionBarSize = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        int actionBarHeight = (int) actionBarSize.getDimension(0, 0);
        actionBarSize.recycle();

        // Get the height of the nav bar
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // mHeight below is the screen height minus both bars, for example 1920 - 168 - 144 = 1608
        // pixels, until onCreateViewHolder takes the strip's own height.
        int navBarHeight =  resources.getDimensionPixelSize(resourceId);

        // Calculate the height
        mHeight = metrics.heightPixels - actionBarHeight - navBarHeight;

        // Initialize
        mContext = context;
        mSpeed = speed;
        entries = wordList;

        // Create a bucket for all the top scalers
        topScale = new float[wordList.size()];
    }

    /**
     * Gets the ID of the entry
     * @param position  Position to get object id from
     * @return  Id of entry
     */
    public int getEntryId(int position) {

        return (entries.objectIdAtIndex(position % entries.size()));
    }

    /**
     * Gives the pixels added per scroll step by the fragment's scroll listener, so fast lists move
     * three times as far as slow ones.
     */
    public int getSpeedValue() {

        // Scroll step for the speed
        switch(mSpeed) {
            case SLOW:
                return(3);
            case MEDIUM:
                return(6);
            case FAST:
                return(9);
        }

        // Not reached for any of the three constants.
        return(0);
    }

    // Unlimited item count
    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the strip practically endless, and onBindViewHolder maps
        // positions back onto the list.
        return(Integer.MAX_VALUE);
    }

    /**
     * Get the object title
     *
     * @param position Position of object to grab
     * @return  Title of object
     */
    public String getObjectTitle(int position) {
        return( entries.get( position % entries.size() ).getEntry().getTitle() );
    }

    /**
     * Returns the top scale array
     * @return  Array of top scale float
     */
    public float[] getTopScale() {
        return(topScale);
    }

    /**
     * Called when we need to bind the view to the adapter
     * @param viewHolder    View to bind to
     * @param position      Position to focus on
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // We go to infinite by cycling around the list
        if(position == (mCycle + 1)*entries.size()) {
            // Binding position size*(mCycle+1) starts a new pass. For example, with 50 entries
            // position 50 moves to cycle 1 and index 0, and position 100 moves to cycle 2.
            mCycle = mCycle + 1;

            // Shuffle the list of words each time there is a new cycle
            entries.shuffle();
        }

        // Compute the position
        int idx = position % entries.size();

        // Set the text
        viewHolder.textView.setText( entries.get(idx).getEntry().getTitle() );

        // Reset to no background
        viewHolder.textView.setBackgroundResource(0);

        // Get the label for the given entry
        UserDataController controller = new UserDataController(((JapaneseApplication)mContext.getApplicationContext()).getRealm());
        // A new controller is created on each bind. When the entry has no label, the background
        // stays cleared from above, because recycled holders may still carry an old one.
        RealmLabelEntry label = controller.getLabelEntry(entries.get(idx).getEntry().getRowId());

        // Do we have any given labels?
        if(label != null) {

            // Set background
            switch (label.getLabel().getColor()) {
                // Colour codes 1 to 7 select the seven rounded drawables.
                case 1:
                    viewHolder.textView.setBackgroundResource(R.drawable.rounded_corner_red);
                    break;
                case 2:
                    viewHolder.textView.setBackgroundResource(R.drawable.rounded_corner_orange);
                    break;
                case 3:
                    viewHolder.textView.setBackgroundResource(R.drawable.rounded_corner_yellow);
                    break;
                case 4:
                    viewHolder.textView.setBackgroundResource(R.drawable.rounded_corner_green);
                    break;
                case 5:
                    viewHolder.textView.setBackgroundResource(R.drawable.rounded_corner_blue);
                    break;
                case 6:
                    viewHolder.textView.setBackgroundResource(R.drawable.rounded_corner_violet);
                    break;
                case 7:
                    viewHolder.textView.setBackgroundResource(R.drawable.rounded_corner_gray);
                    break;
            }

            // Fade the background by speed
            switch(mSpeed) {
                case SLOW:
                    // 85, 170 and 255 are one, two and three thirds of full opacity, so faster
                    // rows show stronger label colours.
                    viewHolder.textView.getBackground().setAlpha(85);
                    break;
                case MEDIUM:
                    viewHolder.textView.getBackground().setAlpha(170);
                    break;
                case FAST:
                    viewHolder.textView.getBackground().setAlpha(255);
                    break;
            }
        }

        // Update color and size of the text
        switch(mSpeed) {
            case SLOW:
                // Faster rows get darker and larger text: 24, 28 and 32 sp.
                viewHolder.textView.setTextColor(Color.LTGRAY);
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                break;
            case MEDIUM:
                viewHolder.textView.setTextColor(Color.DKGRAY);
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
                break;
            case FAST:
                viewHolder.textView.setTextColor(Color.BLACK);
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
                break;
        }

        // Measure the view
        viewHolder.textView.measure(0,0);

        // Get the layout parameters
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)viewHolder.itemView.getLayoutParams();

        // If this case doesn't exists
        if(topScale[idx] == 0) {
            // The value is chosen once per index and then kept. If Math.random returns 0, a new
            // value is drawn on the next bind.
            topScale[idx] = (float)Math.random();
        }

        // For example, mHeight 1608, text height 108 and scale 0.5 give a top margin of 750 and a
        // bottom margin of 750. Top margin, text and bottom margin always add up to mHeight.
        int topMargin = (int)( (mHeight - viewHolder.textView.getMeasuredHeight() ) * topScale[idx] );

        // Randomly place the text
        lp.setMargins(90, topMargin, 90,  mHeight - topMargin - viewHolder.textView.getMeasuredHeight());
        // The left and right margins are a fixed 90 pixels.
        viewHolder.itemView.setLayoutParams(lp);
    }

    // Called when we create items
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item fills exactly the strip's own height, which other bars (a tab strip, a bottom
        // navigation) make less than the estimate
        mHeight = parent.getHeight();
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discover_holder, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Sets the array of top scales. Each value is in a range of 0-1, which is used to compute a top margin for the
     * entry at that index
     * @param scales  Top scale array to set
     */
    public void setTopScale(float[] scales) {

        // The array is stored as given. onBindViewHolder reads indices from 0 up to the list size
        // minus one.
        topScale = scales;
    }


}
