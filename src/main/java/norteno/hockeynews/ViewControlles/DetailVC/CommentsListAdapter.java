/*
 * Supplies Comment rows to a list view through BaseAdapter. getCount and getItem read the backing
 * comment list. getView inflates a comment_row layout for a position and fills its author, message
 * and date text from that position's Comment. The list starts empty and setCommentsArray swaps it;
 * the adapter does not call notifyDataSetChanged itself.
 */
package norteno.hockeynews.ViewControlles.DetailVC;

import norteno.hockeynews.Models.Comment;
import norteno.hockeynews.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CommentsListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<Comment> commentsArray;

    /**
     * Replaces the backing list by reference, so later changes the caller makes to that same list
     * appear in getCount and getView.
     */
    public void setCommentsArray(ArrayList<Comment> commentsArray) {
        this.commentsArray = commentsArray;
    }

    /**
     * Starts with an empty list, so getCount returns 0 until comments are set.
     */
    public CommentsListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        commentsArray = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return commentsArray.size();
    }

    @Override
    public Object getItem(int position) {
        return commentsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = (Comment) getItem(position);
        // Inflates a new row on every call, using parent only for layout params. The author text
        // joins first and last names with a space, so an empty last name leaves a trailing space.
        View mView = this.inflater.inflate(R.layout.comment_row, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.authorView = (TextView) mView.findViewById(R.id.authorView);
        viewHolder.messageBody = (TextView) mView.findViewById(R.id.messageBody);
        viewHolder.dateView = (TextView) mView.findViewById(R.id.dateView);
        viewHolder.authorView.setText(comment.getBuserFirstName() + " " + comment.getBuserLastName());
        viewHolder.messageBody.setText(comment.getMessageBody());
        viewHolder.dateView.setText(comment.getDate());
        mView.setTag(viewHolder);
        return mView;
    }

    /**
     * Holds the row's three text views; getView stores it as the row's tag.
     */
    static class ViewHolder {
        TextView authorView;
        TextView dateView;
        TextView messageBody;
    }
}
