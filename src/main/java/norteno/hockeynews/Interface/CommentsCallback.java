/*
 * Receives a comment list to put into a comments adapter.
 */
package norteno.hockeynews.Interface;

import norteno.hockeynews.Models.Comment;

import java.util.ArrayList;

public interface CommentsCallback {
    void updateCommentsAdapter(ArrayList<Comment> comments);
}
