package com.lantelio.japanese.ui;
import android.view.*;
import android.support.v7.widget.RecyclerView;
import com.lantelio.japanese.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpTest {
    @Test public void t() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        RecyclerView rv = (RecyclerView) app.find("scrollview");
        View c = rv.getChildAt(0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) c.getLayoutParams();
        System.out.println("RV " + rv.getHeight() + " child " + c.getHeight() + " top " + lp.topMargin + " bottom " + lp.bottomMargin + " measured " + c.getMeasuredHeight()
            + " screen " + app.activity().getResources().getDisplayMetrics().heightPixels + " density " + app.activity().getResources().getDisplayMetrics().density
            + " navbar " + app.activity().getResources().getDimensionPixelSize(app.activity().getResources().getIdentifier("navigation_bar_height", "dimen", "android")));
        View root = app.activity().getWindow().getDecorView();
        System.out.println("decor " + root.getHeight());
    }
}
