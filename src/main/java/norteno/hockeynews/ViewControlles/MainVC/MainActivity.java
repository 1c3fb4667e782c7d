/*
 * Main news screen: it shows items from local storage first, then reloads them from the network on
 * every resume. While a reload runs, a loading dialog is shown, which updateAdapter or errorReq
 * closes. The adapter and the click handler share one list, so a row position always indexes the
 * item it shows. A slide-in drawer is rebuilt on each resume, with a dark overlay driven by
 * isMenuActive. The scroll position lives in Globals so it survives leaving for the detail screen.
 */
package norteno.hockeynews.ViewControlles.MainVC;

import norteno.hockeynews.Classes.FileUtils;
import norteno.hockeynews.Classes.Globals;
import norteno.hockeynews.Classes.Utils;
import norteno.hockeynews.Controllers.Items.ItemController;
import norteno.hockeynews.CustomDrawler.CustomDrawer;
import norteno.hockeynews.Interface.ItemsCallback;
import norteno.hockeynews.Models.Item;
import norteno.hockeynews.Models.ItemType;
import norteno.hockeynews.R;
import norteno.hockeynews.ViewControlles.DetailVC.DetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;

public class MainActivity extends Activity implements ItemsCallback {

    ListView listView;
    ItemListAdapter itemListAdapter;
    /**
     * The same object is passed to the adapter; updateAdapter refills it in place so this list and
     * the adapter's never part.
     */
    ArrayList<Item> itemsArray = new ArrayList<>();
    String TAG = "MainActivity";
    AlertDialog alertLoading;
    CustomDrawer drawer;
    /**
     * Set by the drawer buttons and read by checkBlackScreen to put the overlay back after a
     * resume.
     */
    boolean isMenuActive = false;

    /**
     * setStatusBarColor needs API 21, hence the annotation; the color is set before
     * super.onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.font));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        // Registers this screen in the shared activity stack; onDestroy removes the entry.
        Globals.getInstance().getActivityStack().add(MainActivity.class.getName());

        listView = (ListView) findViewById(R.id.listView);
        itemListAdapter = new ItemListAdapter(this);
        listView.setAdapter(itemListAdapter);

        // Stored items fill the list at once, before the network reload started in onResume
        // replaces them.
        itemsArray = FileUtils.loadDataLocal(MainActivity.this);
        itemListAdapter.setItemsArray(itemsArray);

        // Returns to the row last opened, as saved by the click handler.
        listView.setSelection(Globals.getInstance().getScrollPosition());


        // The messaging instance token is only fetched and logged here; a failure is logged and
        // ignored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Log the token
                        String msg = getString(R.string.msg_token_fmt, token);
                        Log.wtf(TAG, msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new drawer is built on every resume and takes the place of the one before. It starts
        // hidden.
        final RelativeLayout layout = this.findViewById(R.id.relative_layout);
        final CustomDrawer customDrawer = new CustomDrawer(this, layout);
        final RelativeLayout blackBack = (RelativeLayout)findViewById(R.id.blackBackground);
        ImageButton buttonDismiss = (ImageButton)customDrawer.findViewById(R.id.backDrawer);
        final ImageButton buttonActive = (ImageButton)findViewById(R.id.menu);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        customDrawer.setLayoutParams(params);
        // Removes the drawer built by the previous resume so only one stays in the layout.
        layout.removeView(drawer);
        drawer = customDrawer;
        layout.addView(customDrawer);

        customDrawer.setVisibility(View.INVISIBLE);

        checkBlackScreen();

        buttonActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMenuActive = true;
                customDrawer.setClickable(true);
                customDrawer.trueClickable();

                slideRight(customDrawer);

                blackBack.setVisibility(View.VISIBLE);
            }
        });

        buttonDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMenuActive = false;
                customDrawer.setClickable(false);
                customDrawer.falseClickable();

                slideLeft(customDrawer);

                blackBack.setVisibility(View.INVISIBLE);
            }
        });

        // Set again because onResume runs when returning from the detail screen, not only after
        // onCreate.
        listView.setSelection(Globals.getInstance().getScrollPosition());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for itemsArray because the adapter shows this same list.
                Item item = itemsArray.get(position);
                Globals.getInstance().setItem(item);
                Intent intent = new Intent();

                // Every known type opens DetailActivity, which gets the item through Globals; the
                // "Class" extra names this screen as the caller. An unknown type shows an error
                // toast instead.
                if(item.getType() == ItemType.SIMPLE)
                {
                    intent.setClass(getApplicationContext(), DetailActivity.class);
                    intent.putExtra("Class", MainActivity.class.getName());
                    startActivity(intent);

                }
                else if(item.getType() == ItemType.ADVERTISING)
                {
                    intent.setClass(getApplicationContext(), DetailActivity.class);
                    intent.putExtra("Class", MainActivity.class.getName());
                    startActivity(intent);

                }
                else if(item.getType() == ItemType.HTML)
                {
                    intent.setClass(getApplicationContext(), DetailActivity.class);
                    intent.putExtra("Class", MainActivity.class.getName());
                    startActivity(intent);

                }
                else if(item.getType() == ItemType.VIDEO)
                {
                    intent.setClass(getApplicationContext(), DetailActivity.class);
                    intent.putExtra("Class", MainActivity.class.getName());
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                }

                // Saved even for unknown types, so returning scrolls to this row.
                Globals.getInstance().setScrollPosition(position);
            }
        });

        final SwipeRefreshLayout refreshControl = (SwipeRefreshLayout)findViewById(R.id.refreshControl);
        refreshControl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reload goes back to the top; the spinner is stopped at once because the
                // loading dialog shows progress instead.
                Globals.getInstance().setScrollPosition(0);
                updateItems();
                refreshControl.setRefreshing(false);
            }
        });

        // Each resume, including the first, reloads the items from the network.
        updateItems();
    }

    private void showLoading()
    {
        // A dialog still up from an earlier load is closed first.
        removeLoading();
        // The dialog is cancelable, so the user can close it while the request goes on.
        alertLoading = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();
        alertLoading.setMessage(getResources().getString(R.string.loading_news_title));
        alertLoading.setCancelable(true);
        alertLoading.show();
    }

    private void removeLoading()
    {
        if(alertLoading != null)
        {
            alertLoading.dismiss();
            alertLoading = null;
        }
    }

    private void updateItems()
    {
        showLoading();
        // The loading dialog stays up until updateAdapter or errorReq calls removeLoading.
        new ItemController(this).execute(this);
    }

    @Override
    public void updateAdapter(ArrayList<Item> items) {
        removeLoading();
        // Refilled in place rather than replaced; items must be a different list object, or clear
        // would empty both.
        itemsArray.clear();
        itemsArray.addAll(items);
        itemListAdapter.setItemsArray(itemsArray);
        itemListAdapter.notifyDataSetChanged();
    }

    public void slideRight(final View view){
        view.setVisibility(View.VISIBLE);
        // The view starts shifted left by its own width and moves to rest: with a width of 300 it
        // goes from x = -300 to 0 over 400 ms, and fillAfter holds the end position.
        TranslateAnimation animate = new TranslateAnimation(0 - view.getWidth(), 0, 0,0);
        animate.setDuration(400);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideLeft(final View view){
        // The view stays VISIBLE; fillAfter keeps it drawn a full width to the left, off screen.
        TranslateAnimation animate = new TranslateAnimation(0, 0 - view.getWidth(), 0,0);
        animate.setDuration(400);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    @Override
    public void errorReq(VolleyError error) {
        // A failed request closes the loading dialog and says so.
        Log.d("Error", error.toString());
        removeLoading();
        Utils.showToast("Loading error", getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Globals.getInstance().getActivityStack().remove(MainActivity.class.getName());
    }

    /**
     * Makes the overlay match isMenuActive, so an open menu keeps its dark background after a
     * resume.
     */
    public void checkBlackScreen(){
        RelativeLayout blackBack = (RelativeLayout)findViewById(R.id.blackBackground);

        if (isMenuActive){
            blackBack.setVisibility(View.VISIBLE);
        }else {
            blackBack.setVisibility(View.INVISIBLE);
        }
    }
}
