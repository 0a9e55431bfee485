package com.melvinor.bangla.clock;
import android.support.v7.widget.RecyclerView;
import org.junit.Test;
public class TmpDbg extends AppTest {
    @Test
    public void dbg() throws Exception {
        System.out.println("VC " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        MainActivity main = start();
        RecyclerView rows = main.findViewById(R.id.RecyclerView);
        android.view.View v = rows.findViewHolderForAdapterPosition(2).itemView;
        System.out.println("ROW " + v + " " + rows.getChildCount());
        v.performClick();
        idle(1);
        System.out.println("STARTED " + nextStarted());
    }
}
