/*
 * Lists the saved items whose ids are in the stored bookmark set, and lets the user open one, go
 * back to the main screen or clear every bookmark. The bookmark set and the locally stored item
 * list are reloaded in onResume, which rebuilds the filtered list, the adapter and the click
 * handlers each time the screen comes back to the foreground. The activity's class name is added
 * to the shared Globals activity stack in onCreate and removed in onDestroy.
 */
package norteno.hockeynews.ViewControlles.BookmarksVC;

import norteno.hockeynews.Classes.FileUtils;
import norteno.hockeynews.Classes.Globals;
import norteno.hockeynews.Controllers.Bookmark.BookmarksController;
import norteno.hockeynews.Models.Bookmarks;
import norteno.hockeynews.Models.Item;
import norteno.hockeynews.Models.ItemType;
import norteno.hockeynews.R;
import norteno.hockeynews.ViewControlles.DetailVC.DetailActivity;
import norteno.hockeynews.ViewControlles.MainVC.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class BookmarksActivity extends Activity {

    ListView listView;

    /**
     * Holds the id set read through BookmarksController; the clear button empties this set and
     * writes it back through the same controller.
     */
    Bookmarks bookmarks = new Bookmarks();
    ArrayList<Item> itemsArray;
    /**
     * Items from itemsArray whose id is bookmarked, kept in itemsArray order; the same list
     * instance is handed to the adapter, so changes to it show after notifyDataSetChanged.
     */
    ArrayList<Item> bookArray;
    BookmarksListAdapter bookmarksListAdapter;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window.setStatusBarColor needs API 21, which is why onCreate carries the RequiresApi
        // annotation.
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.font));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookmarks);
        listView = findViewById(R.id.bookmarks);

        Globals.getInstance().getActivityStack().add(BookmarksActivity.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView noContentText = findViewById(R.id.textnothing);
        // The empty-list text starts visible and is hidden further down only when at least one
        // bookmarked item is found.
        noContentText.setVisibility(View.VISIBLE);
        bookmarks.setBookmarks(BookmarksController.loadBookmarks(this));

        itemsArray = FileUtils.loadDataLocal(this);
        bookArray = new ArrayList<>();
        bookmarksListAdapter = new BookmarksListAdapter(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index bookArray directly because that list is the adapter's backing
                // list.
                Item item = bookArray.get(position);
                // The chosen item is passed through Globals before DetailActivity starts; the
                // intent itself carries only the caller's class name as an extra.
                Globals.getInstance().setItem(item);

                Intent intent = new Intent();

                if (item.getType() == ItemType.SIMPLE) {
                    intent.setClass(getApplicationContext(), DetailActivity.class);
                    intent.putExtra("Class", BookmarksActivity.class.getName());
                    startActivity(intent);
                } else if (item.getType() != ItemType.ADVERTISING && item.getType() != ItemType.HTML){
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView backIcon = findViewById(R.id.backBtn);
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        ImageView clearIcon = findViewById(R.id.clearBtn);
        clearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // bookArray is the adapter's list, so clearing it and notifying empties the
                // screen, where the empty-list text shows again. The stored id set is then
                // cleared and saved.
                bookArray.clear();
                bookmarksListAdapter.notifyDataSetChanged();
                noContentText.setVisibility(View.VISIBLE);

                bookmarks.getBookmarks().clear();
                BookmarksController.saveBookmarks(BookmarksActivity.this, bookmarks);
            }
        });

        // A bookmarked id with no matching item in the local data is skipped, so that item never
        // appears in the list.
        for (Item item : itemsArray) {
            if (bookmarks.getBookmarks().contains(item.getItemId())) {
                bookArray.add(item);
            }
        }

        if (bookArray.size() > 0) {
            noContentText.setVisibility(View.GONE);
        }

        bookmarksListAdapter.setItemsArray(bookArray);
        listView.setAdapter(bookmarksListAdapter);
        bookmarksListAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the name added in onCreate, so the shared stack does not keep a destroyed
        // screen.
        Globals.getInstance().getActivityStack().remove(BookmarksActivity.class.getName());
    }
}
