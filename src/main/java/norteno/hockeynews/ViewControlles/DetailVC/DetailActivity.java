/*
 * Shows one news item read from the Globals singleton. onCreate fills the title, body, date,
 * source and image, wires the back, share, bookmark and add-comment buttons, and loads locally
 * stored comments before asking CommentController for comments. Those comments arrive through
 * updateCommentsAdapter. The comment list arrayListCommets is shared by that callback, the
 * add-comment dialog and updateCommentsLayout, which rebuilds the comment rows from it. onResume
 * loads the font size and bookmarks from storage and applies them, and onPause saves both back, so
 * bookmark taps made in between are written when the activity pauses. Adding a comment asks for a
 * user name first when none is saved.
 */
package norteno.hockeynews.ViewControlles.DetailVC;

import norteno.hockeynews.Classes.FileUtils;
import norteno.hockeynews.Classes.Globals;
import norteno.hockeynews.Classes.GraphUtils;
import norteno.hockeynews.Classes.Utils;
import norteno.hockeynews.Classes.VolleySingleton;
import norteno.hockeynews.Controllers.API.ServerApiConstants;
import norteno.hockeynews.Controllers.Bookmark.BookmarksController;
import norteno.hockeynews.Controllers.Comments.CommentController;
import norteno.hockeynews.Controllers.Items.ItemController;
import norteno.hockeynews.Controllers.Settings.SettingsController;
import norteno.hockeynews.Controllers.Users.UserController;
import norteno.hockeynews.Interface.CommentsCallback;
import norteno.hockeynews.Models.Bookmarks;
import norteno.hockeynews.Models.Comment;
import norteno.hockeynews.Models.Item;
import norteno.hockeynews.Models.ItemStatus;
import norteno.hockeynews.Models.Settings;
import norteno.hockeynews.Models.User;
import norteno.hockeynews.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DetailActivity extends Activity implements CommentsCallback {
    String TAG = "DetailActivity";
    Context context = this;
    Item item;
    TextView titleLabel, dateLabel, bodyLabel, commentsCountLabel;
    Button addCommentButton;
    ScrollView scrollView;

    LinearLayout commentsLayout;

    /**
     * Default text sizes of the three labels in sp, read in onCreate before any font offset is
     * applied; refreshText adds the font setting to these values.
     */
    float titleDef;
    float dateDef;
    float bodyDef;

    /**
     * In-memory settings and bookmarks: onResume replaces their contents from storage, and onPause
     * writes them back.
     */
    Settings settings = new Settings();
    Bookmarks bookmarks = new Bookmarks();
    /**
     * Comments for the current item: first loaded from the local file, then replaced by fetched
     * results, and extended when the user adds one.
     */
    ArrayList<Comment> arrayListCommets;
    ImageButton bookmark;


    /**
     * Builds the screen from the Globals item. The item must be stored in Globals before this
     * activity starts.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the status bar colour needs Lollipop, which the annotation declares. It is done
        // before super.onCreate.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.font));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_new);

        item = Globals.getInstance().getItem();

        scrollView = (ScrollView) findViewById(R.id.scrollDetailView);
        titleLabel = (TextView) findViewById(R.id.titleLabel);
        dateLabel = (TextView) findViewById(R.id.dateLabel);
        bodyLabel = (TextView) findViewById(R.id.bodyLabel);
        commentsCountLabel = (TextView) findViewById(R.id.commentsCountLabel);
        commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);

        ImageView itemImage = (ImageView) findViewById(R.id.itemImage);

        TextView sourceLabel = (TextView) findViewById(R.id.sourceLabel);

        ImageView commentsIcon = (ImageView) findViewById(R.id.commentsIcon);
        commentsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting defers the scroll until pending layout has run, so getTop reflects the
                // laid-out position.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(0, commentsLayout.getTop());
                    }
                });
            }
        });

        titleLabel.setText(item.getTitle());
        bodyLabel.setText(item.getBody());
        // When there are no comments, the count label is hidden instead of showing 0.
        if (item.getCommentCount() > 0) {
            commentsCountLabel.setText(String.valueOf(item.getCommentCount()));
        } else {
            commentsCountLabel.setVisibility(View.GONE);
        }

        // Reads a year-month-day time stamp with seconds, where the month may have one digit, and
        // rewrites it as day, short month name, year and time. If parsing fails, the stack trace
        // is printed and dateLabel keeps its layout text.
        SimpleDateFormat readDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        SimpleDateFormat writeDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");

        try {
            Date date = readDateFormat.parse(item.getDate());
            dateLabel.setText(writeDateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // getTextSize returns pixels, so getSP turns them into sp. These defaults must be read
        // here, before onResume calls refreshText and changes the sizes.
        titleDef = getSP(titleLabel.getTextSize());
        dateDef = getSP(dateLabel.getTextSize());
        bodyDef = getSP(bodyLabel.getTextSize());

        // The source is shown, underlined, only when it is non-empty; otherwise the label keeps
        // its layout content.
        if (item.getSourceInfo().length() > 0) {
            sourceLabel.setText(item.getSourceInfo());
            sourceLabel.setPaintFlags(sourceLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // Glide loads the icon from the server images path, center-cropped, and shows empty_item
        // until the image arrives.
        Glide.with(this).load(ServerApiConstants.SERVER + ServerApiConstants.HOST + ServerApiConstants.IMAGES + "/" + item.getIcon())
                .centerCrop()
                .placeholder(R.drawable.empty_item)
                .into(itemImage);

        ImageView backBtn = (ImageView)findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launching Intent must carry a Class extra naming the previous screen's
                // class. If that name is in the Globals activity stack, normal back handling runs;
                // otherwise that class is started by reflection, and an unknown class name only
                // prints a stack trace.
                Bundle bundle  = getIntent().getExtras();
                if(Globals.getInstance().getActivityStack().contains(bundle.getString("Class")))
                {
                    DetailActivity.super.onBackPressed();
                } else{
                    try {
                        startActivity(new Intent(getApplicationContext(), Class.forName(bundle.getString("Class"))));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        ImageView share = (ImageView) findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a fixed plain-text message through ACTION_SEND.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Новости Футбола!\n https://play.google.com/store/apps/details?id=norteno.footballnews");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        bookmark = (ImageButton)findViewById(R.id.bookmark);

        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){

                // Toggles the bookmark by checking BookmarksController.containId and switches the
                // icon to match. The change goes into the in-memory bookmarks and is saved in
                // onPause. Removal passes an Integer so that List.remove(Object) drops that id
                // value rather than the element at that index.
                if (!BookmarksController.containId(item.getItemId())) {
                    bookmarks.getBookmarks().add(item.getItemId());
                    bookmark.setImageResource(R.drawable.icon_bookmark_selected);
                } else {
                    bookmarks.getBookmarks().remove(Integer.valueOf(item.getItemId()));
                    bookmark.setImageResource(R.drawable.icon_bookmark);
                }
            }
        });



        // Local comments are loaded before updateComments starts the fetch, so
        // updateCommentsAdapter has a list to clear and refill.
        arrayListCommets = FileUtils.loadCommentDataLocal(this, item.getItemId());
        addCommentButton = (Button) findViewById(R.id.addCommentButton);

        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });

        updateComments();
    }


    private void updateComments(){
        // CommentController runs with this activity as its CommentsCallback and receives the item
        // id.
        new CommentController(this).execute(this, item.getItemId());

    }

    @Override
    public void updateCommentsAdapter(ArrayList<Comment> commentResults) {
        // Clears and refills the same list object rather than replacing it, so the dialog code
        // keeps appending to the list that is shown, then rebuilds the rows.
        arrayListCommets.clear();
        arrayListCommets.addAll(commentResults);
        updateCommentsLayout();
    }

    private void updateCommentsLayout(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Old rows are removed first, so repeated calls do not duplicate comments.
        if(commentsLayout.getChildCount() > 0){
            commentsLayout.removeAllViews();
        }

        for (int i = 0; i < arrayListCommets.size(); i++) {
            Comment tempComment = arrayListCommets.get(i);

            // The row is inflated without a parent, so the layout params on its XML root are not
            // applied before addView.
            View view = inflater.inflate(R.layout.comment_row, null);

            TextView circleView = (TextView) view.findViewById(R.id.circleTextView);
            TextView authorView = (TextView) view.findViewById(R.id.authorView);
            TextView messageBody = (TextView) view.findViewById(R.id.messageBody);
            TextView dateView = (TextView) view.findViewById(R.id.dateView);

            // The circle shows the initials of the first and last names. A first name starting
            // with k and an empty last name gives K; when both names are empty it keeps NA.
            String circleLetters = "NA";
            String firstL = "";
            String lastL = "";

            if(tempComment.getBuserFirstName().length()>0){
                firstL = tempComment.getBuserFirstName().substring(0,1);
            }
            if(tempComment.getBuserLastName().length()>0){
                lastL = tempComment.getBuserLastName().substring(0,1);
            }
            if(firstL.length() > 0 || lastL.length() > 0){
                circleLetters = firstL+lastL;
            }
            circleView.setText(circleLetters.toUpperCase());
            authorView.setText(tempComment.getBuserFirstName() + " " + tempComment.getBuserLastName());
            messageBody.setText(tempComment.getMessageBody());
            dateView.setText(tempComment.getDate());

            commentsLayout.addView(view);
        }
    }

    /**
     * An empty saved login means no user name yet. The name dialog then runs first and opens the
     * comment dialog once a name is saved.
     */
    private void addComment(){
        String localUser = UserController.getLocalUser(context).getLogin();

        if("".equals(localUser)) {
            // Диалог имени пользователя!!
            showLoginDialog();
        } else {
            // Добавление сообщения ------------------------------------------
            showCommentDialog();
        }
    }

    /**
     * Shows a single full-width EditText. Accept saves a non-empty value as the login of the
     * locally stored User and then opens the comment dialog. An empty value only shows a toast,
     * and the dialog closes either way.
     */
    private void showLoginDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Имя пользователя");
        alert.setMessage("Укажите имя");

        final EditText input = new EditText(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        input.setLayoutParams(lp);
        alert.setView(input);

        alert.setPositiveButton("Принять", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                if(!value.equalsIgnoreCase("")){
                    User userLocal = UserController.getLocalUser(context);
                    userLocal.setLogin(value);
                    UserController.saveUserLocal(userLocal, context);
                    Toast.makeText(getApplicationContext(),"Имя добавлено", Toast.LENGTH_SHORT).show();
                    // Добавление сообщения ------------------------------------------
                    showCommentDialog();
                } else {
                    Toast.makeText(getApplicationContext(),"Имя не должно быть пустым!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alert.setNegativeButton("Отменить",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                    }
                });

        alert.show();

    }


    /**
     * Shows a text dialog. Sending a non-empty message builds a Comment, adds it to
     * arrayListCommets, sorts the list, saves it locally and redraws the rows; an empty message
     * only shows a toast.
     */
    private void showCommentDialog(){

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Комментарий");
        alert.setMessage("Текст сообщения");

        final EditText input = new EditText(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        input.setLayoutParams(lp);
        alert.setView(input);

        alert.setPositiveButton("Отправить", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                if(!value.equalsIgnoreCase("")){

                    User userLocal = UserController.getLocalUser(context);

                    // Ids are copied from the first existing comment. With no comments, the item
                    // and project ids are 0 and the content id is the news item's id.
                    Comment tempCommentAdd = new Comment();
                    if(arrayListCommets.size()>0){
                        Comment com = arrayListCommets.get(0);
                        tempCommentAdd.setItemId(com.getItemId());
                        tempCommentAdd.setProjectId(com.getProjectId());
                        tempCommentAdd.setContentId(com.getContentId());
                    } else {
                        tempCommentAdd.setItemId(0);
                        tempCommentAdd.setProjectId(0);
                        tempCommentAdd.setContentId(item.getItemId());
                    }

                    // The saved login becomes the first name and the last name stays empty, so the
                    // row shows the login and one initial.
                    tempCommentAdd.setBuserFirstName(userLocal.getLogin());
                    tempCommentAdd.setBuserLastName("");
                    tempCommentAdd.setMessageType(0);
                    tempCommentAdd.setMessageBody(value);
                    tempCommentAdd.setStatus(ItemStatus.ON);
                    tempCommentAdd.setDate(Utils.convertDateToString(new Date()));
                    tempCommentAdd.setOutside(0);

                    // Добавляем в массив
                    arrayListCommets.add(tempCommentAdd);

                    // Sorts newest first by the dates that Utils.convertDateToString wrote, read
                    // back as dates, as their day-first text does not sort by time.
                    Collections.sort(arrayListCommets, new Comparator<Comment>() {
                        @Override
                        public int compare(Comment o1, Comment o2) {
                            return Utils.convertStringToDate(o2.getDate()).compareTo(Utils.convertStringToDate(o1.getDate()));
                        }
                    });

                    // The sorted list, new comment included, is written under the item id, the
                    // same key loadCommentDataLocal reads in onCreate.
                    FileUtils.writeCommentDataLocal(arrayListCommets, context, item.getItemId());

                    Toast.makeText(getApplicationContext(),"Сообщение добавлено", Toast.LENGTH_SHORT).show();

                    updateCommentsLayout();

                } else {
                    Toast.makeText(getApplicationContext(),"Сообщение не должно быть пустым!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alert.setNegativeButton("Отменить",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alert.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen resumes. It records a visit through ItemController, then
        // reloads the font size and bookmarks so that the text sizes and bookmark icon match what
        // is stored.
        sendVisit();
        settings.setFontSize(SettingsController.loadFontSize(this));
        bookmarks.setBookmarks(BookmarksController.loadBookmarks(this));
        Log.d("Books", bookmarks.getBookmarks().toString());
        checkActiveBookmarks();
        refreshText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the in-memory settings and bookmarks; this is where bookmark toggles from this
        // screen are written to storage.
        SettingsController.saveFontSize(this, settings);
        BookmarksController.saveBookmarks(this, bookmarks);
    }

    private void sendVisit(){
        new ItemController(this).sendVisit();
    }

    /**
     * Fetches a named image through the Volley ImageLoader. The listener can first fire with a
     * null bitmap while the request is pending, so only a non-null bitmap is passed to
     * SetSaveImageThread, with a path under the app's external pictures directory. Load errors are
     * only logged.
     */
    private void downloadImage(ImageView imageView, String imageName){
        String url = ServerApiConstants.SERVER + ServerApiConstants.HOST + ServerApiConstants.IMAGES + "/" + imageName;
        ImageLoader imageLoader = VolleySingleton.getInstance(this).getImageLoader();
        Log.d("", url);

        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                if(imageContainer.getBitmap()!=null){
                    File path = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    File myPath = new File(path, imageName);
                    new SetSaveImageThread(imageView, myPath.toString()).execute(imageContainer.getBitmap(), imageName);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Error image loading", volleyError.toString());
            }
        });
    }


    /**
     * Checks in the background whether the named image file already exists. If it does,
     * onPostExecute shows the stored file with rounded corners; otherwise it calls downloadImage.
     * The check uses imageName, but the stored path is built from the first execute argument.
     */
    private class CheckImageThread extends AsyncTask<Object, Void, Boolean> {
        ImageView imageView;
        String imageName;
        File imagePathGeneral;

        CheckImageThread(ImageView imageView, String imageName){
            this.imageView = imageView;
            this.imageName = imageName;
        }

        @Override
        protected Boolean doInBackground(Object... param) {
            if(FileUtils.checkImageFileExist(imageName, context)){
                File path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                imagePathGeneral = new File(path, (String)param[0]);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean param) {
            super.onPostExecute(param);
            if(param){
                downloadImage(imageView, imageName);
            } else {
                imageView.setImageDrawable(GraphUtils.createRoundedCornersImageWithImagePath(50,String.valueOf(imagePathGeneral), context));
            }
        }
    }

    /**
     * Saves the bitmap in the background under the given name, then shows the image from imagePath
     * with rounded corners on the main thread. execute takes the bitmap and then the file name.
     */
    private class SetSaveImageThread extends AsyncTask<Object, Void, Bitmap> {
        ImageView imageView;
        String imagePath;

        SetSaveImageThread(ImageView imageView, String imagePath){
            this.imageView = imageView;
            this.imagePath = imagePath;
        }

        @Override
        protected Bitmap doInBackground(Object... param) {
            FileUtils.saveImageFile((Bitmap)param[0], (String)param[1], context);
            return (Bitmap)param[0];
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imageView.setImageDrawable(GraphUtils.createRoundedCornersImageWithImagePath(50,imagePath, context));
        }
    }


    /**
     * Converts pixels to sp by dividing by scaledDensity: with a scaledDensity of 3.0, a 54 px
     * text size gives 18 sp.
     */
    public float getSP(float px) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return px / metrics.scaledDensity;
    }

    /**
     * Sets each label to its stored default plus the font-size setting, both in sp; an offset of 2
     * turns an 18 sp title into 20 sp. Because it starts from the defaults each time, repeated
     * calls do not stack the offset.
     */
    public void refreshText() {
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleDef + settings.getFontSize());
        dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateDef + settings.getFontSize());
        bodyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyDef + settings.getFontSize());

    }

    /**
     * Sets the bookmark icon from BookmarksController.containId for the current item; onResume
     * calls this after loading the bookmarks.
     */
    public void checkActiveBookmarks() {

        if (!BookmarksController.containId(item.getItemId()) ) {
            bookmark.setImageResource(R.drawable.icon_bookmark);
            Log.d("chek", "NO");
            Log.d("chek", String.valueOf(item.getItemId()));

        } else {
            bookmark.setImageResource(R.drawable.icon_bookmark_selected);
            Log.d("chek", "Yes");
            Log.d("chek", String.valueOf(item.getItemId()));
        }

    }
}
