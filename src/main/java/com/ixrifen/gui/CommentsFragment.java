/*
 * Shows the reader comments for one article and lets a logged-in user post, reply and vote through
 * DisqusClient. onCreate reads the article ID, requests the thread ID and loads the first batch of
 * posts into the shared posts object. renderComments then rebuilds every comment view from that
 * object and nests replies one level deep. Paging is tracked by pageIndex together with the posts
 * cursor, and hasPosted is passed to each later load. Posting needs the thread ID fetched by
 * loadThreadId. When the user is logged out, the reply, vote and new-comment actions go through
 * NewsDetailActivity's login flow with loginCallback.
 */
package com.ixrifen.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.api.models.disqus.ListPosts;
import com.ixrifen.api.models.disqus.Response;
import com.ixrifen.api.models.disqus.ThreadDetail;
import com.ixrifen.net.ActionCallback;
import com.ixrifen.net.DisqusClient;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CommentsFragment extends Fragment {

    private RelativeLayout loadMoreLayout;
    LinearLayout commentsContainer;
    TextView commentCountView;
    private TextView loadMoreButton;
    private TextView makeCommentButton;
    private ViewGroup commentCreateLayout;
    private View commentSendButton;
    private View commentLoadingView;
    private EditText commentInput;
    /**
     * Handed to the activity's login flow; after a successful login the form opens straight away.
     * It is removed again in onDestroy.
     */
    ActionCallback loginCallback = new ActionCallback() {
        @Override
        public void onFailure() {
            // The comment form stays closed when the login flow reports failure.
            Toast.makeText(getActivity(), "Please log in to comment.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {
            Toast.makeText(getActivity(), "Success! You have been logged in.", Toast.LENGTH_SHORT).show();
            // Opening the form here keeps any replyToId set by a reply button before login, so a
            // comment posted right after logging in still answers that comment.
            showCommentForm();
        }
    };
    private String articleId;
    private View rootView;

    /**
     * Closes the comment form and brings back the make-comment button; this is the reverse of
     * showCommentForm.
     */
    private void showMakeCommentButton() {
        commentCreateLayout.setVisibility(View.GONE);
        makeCommentButton.setVisibility(View.VISIBLE);
    }

    /**
     * articleId is stored under "articleId". Without arguments the fragment still calls
     * loadComments, with a null id.
     */
    public static CommentsFragment newInstance(String articleId) {
        CommentsFragment f = new CommentsFragment();
        Bundle b = new Bundle();
        b.putString("articleId", articleId);
        f.setArguments(b);
        return f;
    }

    /**
     * Clears the container and inflates one comment_item per visible post, in the order
     * posts.getResponse() lists them. Each call therefore redraws everything loaded so far rather
     * than appending. Deleted and spam posts are skipped along with the other filtered ones.
     */
    private void renderComments() {
        if (getActivity() == null){
            //activity is null, exit
            return;
        }
        final EwnApp app = (EwnApp)getActivity().getApplication();
        commentsContainer.removeAllViews();
        LayoutInflater inflater = getActivity()
                .getLayoutInflater();

        final FragmentActivity activity = getActivity();
        List<Response> comments = posts.getResponse();

        // This is the root / thread
        LinearLayout parent = this.commentsContainer;
        // _stack[d] is the container that receives comments of depth d. Index 0 is the root list,
        // and after a comment is placed, its own child container becomes _stack[depth + 1].
        // Because depth is clamped to 1, the highest index written is 2.
        int numParents = 4;

        LinearLayout[] _stack = new LinearLayout[numParents];
        _stack[0] = parent;

        for (Response p : comments) {
            if (p.getIsDeleted() || p.getIsSpam() || TextUtils.isEmpty(p.getMessage())) {
                //skip items without message
                continue;
            }
            if (p.getAuthor().getName().startsWith("disqus_")) {
                // hide disqus zombie comments
                continue;
            }

            RelativeLayout comment = (RelativeLayout) inflater.inflate(R.layout.comment_item, null);
            ImageView _imgComment = ((ImageView) comment.findViewById(R.id.imgComment));
            TextView _tvCommentName = ((TextView) comment.findViewById(R.id.tvCommentName));
            TextView _tvCommentDate = ((TextView) comment.findViewById(R.id.tvCommentDate));
            TextView _tvCommentBody = ((TextView) comment.findViewById(R.id.tvCommentBody));
            TextView _tvCommentLikes = ((TextView) comment.findViewById(R.id.tvCommentLikes));
            TextView _tvCommentDislikes = ((TextView) comment.findViewById(R.id.tvCommentDislikes));

            LinearLayout _llChildComments = ((LinearLayout) comment.findViewById(R.id.llChildComments));

            final ImageView _imgShare = ((ImageView) comment.findViewById(R.id.imgCommentShare));
            final ImageView _imgUpvote = ((ImageView) comment.findViewById(R.id.imgCommentUpvote));
            final ImageView _imgDownvote = ((ImageView) comment.findViewById(R.id.imgCommentDownvote));
            final ImageView _imgReply = ((ImageView) comment.findViewById(R.id.imgCommentReply));



            Picasso picasso = Picasso.with(getActivity());
            // The avatar loads asynchronously and is cropped to a circle before it is set on the
            // image view.
            RequestCreator requestCreator = picasso.load(p.getAuthor().getAvatar().getSmall().getPermalink());
            requestCreator.transform(new jp.wasabeef.picasso.transformations.CropCircleTransformation());
            requestCreator.into(_imgComment);

            _tvCommentName.setText(p.getAuthor().getName());
            _tvCommentDate.setText(EwnApiClient.formatRelativeTime(activity, p
                    .getCreatedAt()));
            _tvCommentBody.setText(p.getRawMessage());
            _tvCommentLikes.setText(p.getLikes().toString());
            _tvCommentDislikes.setText(p.getDislikes().toString());
            // The share link is the article's current URL plus a fragment naming this comment:
            // post ID 123 gives the URL followed by "#comment-123". The cast needs the host
            // activity to be a NewsDetailActivity.
            final String shareUrl = ((NewsDetailActivity)getActivity()).currentUrl() + "#comment-" + p.getId();
            final String msg = p.getRawMessage();
            _imgShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.trackEventWithLabel("Comments", "Share", articleId);
                    EwnApp.shareText(getActivity(), msg, shareUrl);
                }
            });
            final String id = p.getId();
            _imgReply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // replyToId is stored before the login check, so a reply started while logged
                    // out still targets this comment when loginCallback opens the form.
                    replyToId = id;

                    if(!app.isDisqusLoggedIn()){
                        // Disqus login
                        ((NewsDetailActivity)getActivity()).loginAndAddListener(loginCallback);
                        return;
                    }
                    app.trackEventWithLabel("Comments", "Reply", articleId);
                    // Show comment form
                    showCommentForm();
                }
            });
            _imgUpvote.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // voteComment either sends the vote or turns it into a login prompt. The
                    // button then hides for 2000 ms, and since an invisible view takes no taps,
                    // repeat taps in that window are ignored.
                    voteComment(p.getId(), "1");
                    v.setVisibility(View.INVISIBLE);
                    v.postDelayed(new Runnable() {
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                        }
                    }, 2000);
                }
            });
            _imgDownvote.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    voteComment(p.getId(), "-1");
                    v.setVisibility(View.INVISIBLE);
                    v.postDelayed(new Runnable() {
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                        }
                    }, 2000);
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Worked example: a top-level post (depth 0) goes into _stack[0] and makes its child
            // list _stack[1]. A depth-1 reply goes into _stack[1]. A depth-3 reply is clamped to 1
            // and lands in the child list of the latest top-level comment.
            int depth = p.getDepth();
            if (depth > 1) {
                // clamp to one level of replies
                depth = 1;
            }


            // The slot is set before the comment is added, so the next deeper reply nests under
            // this comment.
            _stack[depth + 1] = _llChildComments;
            comment.setLayoutParams(layoutParams);
            try {
                // _stack[1] stays null until a top-level comment has been placed, so a reply that
                // comes first goes into the root list instead.
                if (_stack[depth] == null) {
                    _stack[0].addView(comment);
                } else {
                    // show the threaded marker on the parent comment
                    _stack[depth].addView(comment);
                    // For a reply, _stack[depth] is the parent's llChildComments. The view holding
                    // that list is searched for the parent comment's viewThreadedMarker, which is
                    // then shown.
                    if (depth > 0) {
                        ViewGroup parentComment = (ViewGroup) _stack[depth].getParent();
                        View marker = parentComment.findViewById(R.id.viewThreadedMarker);
                        marker.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // A failure while placing one comment is printed, and the loop carries on with the
                // next post.
                e.printStackTrace();
            }

        }
    }

    /**
     * Empty means a top-level comment. Otherwise it holds the ID of the comment being answered,
     * set by a reply button and cleared by the make-comment button.
     */
    private String replyToId = "";

    /**
     * The checks run in this order: empty text stops with a prompt; then the keyboard is hidden;
     * then a missing threadId (not fetched yet, or the fetch failed) stops with a retry message.
     * Only after all three does the loading view replace the form and the post go out.
     */
    private void submitComment() {
        String msg = commentInput.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), "Please enter a message.", Toast.LENGTH_SHORT).show();
            return;
        }
        EwnApp.hideKeyboard(getActivity());
        if (TextUtils.isEmpty(this.threadId)) {
            Toast.makeText(getActivity(), "Unable to submit comment, please try again.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        commentLoadingView.setVisibility(View.VISIBLE);
        commentCreateLayout.setVisibility(View.GONE);
        final EwnApp app = (EwnApp) getActivity().getApplication();
        app.trackEvent("Comments", "Post");
        String authtoken = app.getDisqusAuthToken();
        DisqusClient client = DisqusClient.getInstance(getActivity());
        client.createPost(
                this.articleId,
                authtoken,
                this.threadId,
                this.replyToId,
                msg, new ResponseCallback<Boolean>() {

                    @Override
                    public void onError(VolleyError error) {
                        // On failure the form comes back with the typed text still in place, so
                        // the user can send it again.
                        commentLoadingView.setVisibility(View.GONE);
                        commentCreateLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(
                                getActivity(),
                                "A problem occurred while posting your comment. Ensure your account is verified and try again."
                                , Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // hasPosted is handed to the later refreshThreadPosts and fetchThreadPosts
                        // calls. The form is then cleared and closed, and the whole thread
                        // reloads.
                        hasPosted = true;
                        commentLoadingView.setVisibility(View.GONE);
                        commentCreateLayout.setVisibility(View.VISIBLE);
                        commentInput.setText("");
                        showMakeCommentButton();
                        Toast.makeText(
                                getActivity(),
                                "Success! Please allow up to 15 minutes to reflect."
                                , Toast.LENGTH_SHORT)
                                .show();
                        loadComments();
                    }
                });

    }

    /**
     * vote is "1" for an upvote and "-1" for a downvote. Any other value is tracked as a downvote
     * but is passed to votePost unchanged.
     */
    private void voteComment(String commentId, final String vote) {

        final EwnApp app;
        // Once the fragment is detached, getActivity() is null, and the resulting exception ends
        // the vote quietly.
        try {
            app = (EwnApp) getActivity().getApplication();
        } catch (Exception e) {
            return;
        }

        if(!app.isDisqusLoggedIn()){
            Toast.makeText(getActivity(), "Please log in to vote.", Toast.LENGTH_SHORT).show();
            // Disqus login
            ((NewsDetailActivity) getActivity()).loginAndAddListener(loginCallback);
            return;
        }

        if("1".equals(vote)){
            app.trackEventWithLabel("Comments", "Upvote", articleId);
        }else{
            app.trackEventWithLabel("Comments", "Downvote", articleId);
        }

        String authtoken = app.getDisqusAuthToken();
        DisqusClient client = DisqusClient.getInstance(getActivity());
        client.votePost(
                this.articleId,
                authtoken,
                commentId,
                vote, new ResponseCallback<Boolean>() {

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(
                                getActivity(),
                                "A problem occurred submitting your vote. Please try again."
                                , Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(Boolean result) {

                        // A successful vote also sets hasPosted, so it affects the next comment
                        // loads the same way a new comment does.
                        hasPosted = true;
                        Toast.makeText(
                                getActivity(),
                                "Success! Please allow up to 15 minutes to reflect."
                                , Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }


    /**
     * Counts the pages fetched after the first load. It rises by one before each loadMoreComments
     * request and falls back by one when that request fails.
     */
    private int pageIndex = 0;
    protected ListPosts posts = new ListPosts();
    /**
     * More pages exist only while pageIndex is below the cursor's total; a missing posts object,
     * cursor or total means there are none. Example: with a total of 3, successive taps fetch
     * pageIndex 1, 2 and 3, after which 3 < 3 fails and the button hides.
     */
    protected boolean hasMorePages() {
        if (posts == null) {
            return false;
        }
        if (posts.getCursor() == null) {
            return false;
        }
        if (posts.getCursor().getTotal() == null) {
            return false;
        }
        return pageIndex < posts.getCursor().getTotal();
    }

    private boolean hasPosted = false;


    /**
     * When loading is true, the loading row shows and the button hides; false does the reverse. In
     * both cases the button is then hidden if hasMorePages is false.
     */
    private void updateLoadMore(boolean loading){
        if (loading){
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
        }else{
            loadMoreLayout.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.VISIBLE);
        }
        if(!hasMorePages()){
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the whole thread into posts and redraws it. The loading row is looked up in the
     * parent fragment's view, not in this fragment's own view. If that lookup throws, for example
     * with no parent fragment or no view yet, the method returns before sending any request.
     */
    public void loadComments() {
        try {
            getParentFragment().getView().findViewById(R.id.layoutLoadMore).setVisibility(View.VISIBLE); // show 'loading' text temporarily
        }catch(Exception ex){
            return;
        }
        DisqusClient client = DisqusClient.getInstance(getActivity().getApplicationContext());
        client.refreshThreadPosts(this.articleId, this.articleId, posts, hasPosted, new ResponseCallback<ListPosts>() {
            @Override
            public void onError(VolleyError error) {
                // On error only the header text and the parent's loading row change; posts, the
                // drawn list and the load-more button are left as they were.
                commentCountView.setText("NO COMMENTS");
                try {
                    getParentFragment().getView().findViewById(R.id.layoutLoadMore).setVisibility(View.GONE); // hide 'loading' text when no comments
                }catch(Exception ex){

                }
            }

            @Override
            public void onSuccess(ListPosts t) {
                // The response can arrive after this fragment's view is gone; in that case nothing
                // is updated.
                if (getView() == null) return;
                getView().setVisibility(View.VISIBLE);
                makeCommentButton.setVisibility(View.VISIBLE);
                // The callback argument t is not read. The check uses this.posts, the object
                // handed to refreshThreadPosts, and an empty response list shows "NO COMMENTS".
                if(posts.getResponse() != null && posts.getResponse().size() < 1) {
                    commentCountView.setText("NO COMMENTS");
                    getParentFragment().getView().findViewById(R.id.layoutLoadMore).setVisibility(View.GONE); // hide 'loading' text when no comments
                }
                else {
                    commentCountView.setText("READER COMMENTS"); // show as usual
                    try {
                        getParentFragment().getView().findViewById(R.id.layoutLoadMore).setVisibility(View.GONE); // hide 'loading' text as usual
                    }catch(Exception ex){

                    }
                }
                // renderComments runs in both branches, so the container is cleared even when
                // there are no comments, before the load-more button is reset.
                renderComments();
                updateLoadMore(false);
            }
        });
    }



    /**
     * Fetches the next page into posts and redraws everything; with no more pages it only resets
     * the button. pageIndex is raised before the request so the fetch asks for the following page.
     * On error it is lowered again, never below 0, so the same page can be retried.
     */
    public void loadMoreComments() {
        if (!hasMorePages()) {
            updateLoadMore(false);
            return;
        }
        updateLoadMore(true);
        pageIndex++;

        DisqusClient client = DisqusClient.getInstance(getActivity()
                .getApplicationContext());
        client.fetchThreadPosts(this.articleId, this.articleId, pageIndex, posts, hasPosted, new ResponseCallback<ListPosts>() {
            @Override
            public void onError(VolleyError error) {
                commentCountView.setText("NO COMMENTS");
                pageIndex--;
                if (pageIndex < 0){
                    pageIndex = 0;
                }
                updateLoadMore(false);
            }

            @Override
            public void onSuccess(ListPosts t) {
                renderComments();
                updateLoadMore(false);
            }
        });
    }

    /**
     * Stays null until loadThreadId succeeds and is reset to null on failure; submitComment will
     * not post while it is empty.
     */
    private String threadId = null;

    /**
     * Looks up the article's thread, passing the article ID as both arguments to
     * fetchThreadDetails. Without an article ID no request is made and threadId stays null.
     */
    public void loadThreadId() {
        DisqusClient client = DisqusClient.getInstance(getActivity()
                .getApplicationContext());
        String uri = this.articleId;
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        client.fetchThreadDetails(uri, uri, new ResponseCallback<ThreadDetail>() {
            @Override
            public void onError(VolleyError error) {
                threadId = null;
            }

            @Override
            public void onSuccess(ThreadDetail t) {
                // A null detail leaves threadId unchanged.
                if (t == null) {
                    return;
                }
                threadId = t.getId();
            }
        });
    }

    /**
     * The thread lookup and the first comment load both start here, before onCreateView has set
     * the view fields. The load's success callback checks getView() before it touches any view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.articleId = getArguments().getString("articleId");
            loadThreadId();
        }
        loadComments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.fragment_comments, container, false);


        final EwnApp app = (EwnApp) this.getActivity().getApplication();
        this.commentsContainer = (LinearLayout) this.rootView.findViewById(R.id.llCommentsContainer);

        this.commentCountView = (TextView) this.rootView.findViewById(R.id.tvCommentCount);


        this.loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.layoutLoadMore);
        this.loadMoreButton = (TextView) rootView.findViewById(R.id.tvLoadMore);
        this.makeCommentButton = (TextView) rootView.findViewById(R.id.tvMakeComment);

        this.commentCreateLayout = (ViewGroup) rootView.findViewById(R.id.layoutCommentCreate);
        this.commentSendButton = rootView.findViewById(R.id.layoutCommentCreateSend);
        this.commentLoadingView = rootView.findViewById(R.id.layoutCommentCreateLoading);
        this.commentInput = (EditText) rootView.findViewById(R.id.editCommentCreate);

        // This runs after the view fields are set, so the load-more button starts hidden unless
        // posts already reports more pages.
        updateLoadMore(false);

        this.loadMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreComments();
            }
        });


        this.makeCommentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new comment answers no one, whatever reply was started before.
                replyToId = "";
                if(!app.isDisqusLoggedIn()){
                    // Disqus login
                    ((NewsDetailActivity)getActivity()).loginAndAddListener(loginCallback);
                    return;
                }
                // Show comment form
                showCommentForm();
            }
        });

        this.commentSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        return this.rootView;
    }

    /**
     * Opens the form and hides the make-comment button. It is reached from the make-comment and
     * reply buttons when the user is logged in, and from loginCallback after a login.
     */
    private void showCommentForm(){
        commentCreateLayout.setVisibility(View.VISIBLE);
        makeCommentButton.setVisibility(View.GONE);
        commentSendButton.requestFocus();
    }

    @Override
    public void onDestroy() {
        ((NewsDetailActivity) getActivity()).removeListener(loginCallback);
        super.onDestroy();
    }
}
