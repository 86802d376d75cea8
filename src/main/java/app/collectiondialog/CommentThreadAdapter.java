/*
 * Binds a comment thread to a RecyclerView. Row 0 is a header with the thread title and its vote
 * tally, and each later row shows one comment, with row n mapped to comment n - 1. Comment rows
 * run through fillComment for text, date, colors and attachments, then get click listeners. The
 * listeners turn votes, replies and menu choices into messages on the shared Handler, so this
 * adapter never changes the thread itself. updateVoteViews is static so that the header and
 * comment rows share the same counter and tint logic.
 */
package app.collectiondialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.article2.Article2;
import app.books.ExternalLinkCallbacks;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.listeners.TextStyles;
import app.loader.ImageGlideModule;
import app.ui2.BaseViewHolder;
import app.ui2.RecyclingAdapter;

import articles2.Attachment;
import articles2.AttachmentPreview;
import articles2.Comment;
import articles2.CommentThread;

import links.LinkClickMovementMethod;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;

import compat.CompatHelpers.ColorResolver;

public final class CommentThreadAdapter extends RecyclingAdapter {

    /**
     * Built once when the class loads from the application context, so both formats keep the
     * settings in force at that moment. fillComment uses them for comments older than 23 hours.
     */
    public static final java.text.DateFormat mediumDateFormat = DateFormat.getMediumDateFormat(AppRoot.getInstance().appContext);
    public static final java.text.DateFormat timeFormat = DateFormat.getTimeFormat(AppRoot.getInstance().appContext);

    /**
     * Every listener created here posts its message to this handler. service.accountNumber decides
     * whether a comment belongs to the current user.
     */
    public Handler handler;
    public Service service;
    /**
     * Its comment list sets the item count, and the header reads its title, vote counts and the
     * user's own vote.
     */
    public final CommentThread thread;
    /**
     * Passed to every comment holder. It turns on URL linking in comment text.
     */
    public final boolean linksEnabled;

    public CommentThreadAdapter(CommentThread thread, Handler handler, Service service, boolean linksEnabled) {
        this.thread = thread;
        this.handler = handler;
        this.service = service;
        this.linksEnabled = linksEnabled;
    }

    @Override
    public String toString() {
        return " Adapter " + CommentThreadAdapter.class.getName()
                + " CommentThreadAdapter"
                + " Count " + getItemCount();
    }

    @Override
    public int getItemCount() {
        // The extra item is the header row, so an empty thread still shows one row.
        return thread.comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets type 1 (header), and every other row gets type 0 (comment).
        int result;

        if (position == 0) {
            result = 1;
        } else {
            result = 0;
        }
        return result;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Adapter rows are offset by the header. For example, row 3 binds comments.get(2), and
        // that list index is what the comment holder and its listeners receive.
        if (holder.getItemViewType() == 1) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.bindHeader(thread);
        } else {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            Comment comment = null;
            int commentIndex = position - 1;
            // An index past the end of the list leaves comment null rather than throwing from get.
            if (commentIndex < thread.comments.size()) {
                comment = thread.comments.get(commentIndex);
            }
            viewHolder.bindComment(commentIndex, comment, handler, service);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // Type 1 inflates the header, type 2 the show-more layout, and type 3 a placeholder view.
        // Any other type inflates a comment row.
        switch (viewType) {
            case 1:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.article_comments_header, parent, false));
                break;
            case 2:
                holder = new ShowMoreViewHolder(inflater.inflate(R.layout.article_comment_show_more, parent, false));
                break;
            case 3: {
                View dummy = new View(parent.getContext());
                // Full width with zero height, so the placeholder takes no vertical space in the
                // list.
                dummy.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                holder = new ShowMoreViewHolder(dummy);
                break;
            }
            default:
                holder = new CommentViewHolder(inflater.inflate(R.layout.article_comments_comment, parent, false), linksEnabled);
                break;
        }

        return holder;
    }

    /**
     * Writes both counters through formatted string resources and tints the icons. The down icon
     * turns red only when currentVote is -1, the up icon turns green only when it is 1, and
     * otherwise both use defaultColor.
     */
    public static void updateVoteViews(int currentVote, int voteUpCount, int voteDownCount,
                                ImageView voteUpImage, ImageView voteDownImage,
                                TextView voteUpCountText, TextView voteDownCountText,
                                int defaultColor) {
        Resources resources = AppRoot.getInstance().appContext.getResources();

        voteUpCountText.setText(resources.getString(R.string.bump_it_counter, voteUpCount));
        voteDownCountText.setText(resources.getString(R.string.dump_it_counter, voteDownCount));

        // mutate() gives each icon its own drawable state, so the color filter does not leak to
        // other views built from the same drawable resource.
        Drawable voteDownMutDrawable = voteDownImage.getDrawable().mutate();
        voteDownMutDrawable.setColorFilter(currentVote == -1 ? resources.getColor(R.color.red) : defaultColor, PorterDuff.Mode.SRC_IN);
        Drawable voteUpMutDrawable = voteUpImage.getDrawable().mutate();
        voteUpMutDrawable.setColorFilter(currentVote == 1 ? resources.getColor(R.color.green) : defaultColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Message payload for votes and deletes. vote is 1, -1, or 0 for a delete. The vote listeners
     * fill position with the list index plus one, which is the adapter row.
     */
    public static final class VoteRequest {
        public final Comment comment;
        public final int vote;
        public final int position;

        public VoteRequest(Comment comment, int vote, int position) {
            this.comment = comment;
            this.vote = vote;
            this.position = position;
        }
    }

    /**
     * Common parent type for comment rows and show-more rows, so both can be bound through the
     * same bindComment signature.
     */
    public abstract static class BaseCommentViewHolder extends BaseViewHolder {
        public BaseCommentViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindComment(int position, Comment comment, Handler handler, Service service);
    }

    /**
     * Both bind methods are empty, so these rows only show whatever their view already contains.
     */
    public static final class ShowMoreViewHolder extends BaseCommentViewHolder {
        public ShowMoreViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind() {
        }

        @Override
        public void bindComment(int position, Comment comment, Handler handler, Service service) {
        }
    }

    /**
     * Non-static on purpose. The outer field gives the header click listeners access to the
     * adapter's thread and handler.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final CommentThreadAdapter outer = CommentThreadAdapter.this;
        public final TextView title, voteUpCount, voteDownCount;
        public final ImageView voteUpImage, voteDownImage, voteBarUp, voteBarDown;
        public final View voteRootView;
        /**
         * The vote-enabled flag is read once, when the holder is created.
         */
        public final boolean showVoteRoot = AppRoot.getInstance().getAppConfiguration().getFeatureFlags().isVoteEnabled();

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            voteUpCount = itemView.findViewById(R.id.vote_up_count);
            voteDownCount = itemView.findViewById(R.id.vote_down_count);
            voteUpImage = itemView.findViewById(R.id.vote_up_image);
            voteDownImage = itemView.findViewById(R.id.vote_down_image);
            voteBarUp = itemView.findViewById(R.id.vote_bar_up);
            voteBarDown = itemView.findViewById(R.id.vote_bar_down);
            voteRootView = itemView.findViewById(R.id.vote_root_view);


        }

        private void bindHeader(CommentThread thread) {

            title.setText(thread.title);

            int defaultColor = ColorResolver.getColor(itemView.getContext(), R.color.colorOnSecondary);
            voteRootView.setVisibility(showVoteRoot ? View.VISIBLE : View.GONE);

            updateVoteViews(thread.userVote, thread.voteUpCount, thread.voteDownCount, voteUpImage, voteDownImage, voteUpCount, voteDownCount, defaultColor);

            LinearLayout.LayoutParams trueVotesLP = (LinearLayout.LayoutParams) voteBarUp.getLayoutParams();
            // The raw counts become layout weights, so the two bars split the row in proportion.
            // For example, 30 up-votes and 10 down-votes give a 3:1 split.
            trueVotesLP.weight = outer.thread.voteUpCount;
            voteBarUp.setLayoutParams(trueVotesLP);


            LinearLayout.LayoutParams falseVotesLP = (LinearLayout.LayoutParams) voteBarDown.getLayoutParams();
            falseVotesLP.weight = outer.thread.voteDownCount;
            voteBarDown.setLayoutParams(falseVotesLP);

            ((ViewGroup) voteUpImage.getParent()).setOnClickListener(new HeaderClickListener(this));

            ((ViewGroup) voteDownImage.getParent()).setOnClickListener(new PageSliderClickListener(0, this));

        }
    }


    /**
     * Holds the views of one comment row. The reply and vote views exist only in layouts that
     * contain comment_action_frame.
     */
    public static final class CommentViewHolder extends BaseCommentViewHolder {
        public final View divider, headerLayout, commentLayout;
        public final ArticleImages commentImages;
        public final ArticleImages commentVideos;
        public final AvatarView avatar;
        public final TextView username, postDate;
        public final View contextMenu;
        public final TextView text, textMore;
        public final View voteDownLayout, voteUpLayout;
        public final View actionFrame;
        public final boolean linksEnabled;

        public final boolean votingEnabled = AppRoot.getInstance().getAppConfiguration().getFeatureFlags().isVoteEnabled();

        /**
         * Assigned only when comment_action_frame is present. Otherwise they stay null.
         */
        public View replyParent;
        public ImageView voteUpImage, voteDownImage;
        public TextView voteUpCount, voteDownCount;


        public CommentViewHolder(View itemView, boolean linksEnabled) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            headerLayout = itemView.findViewById(R.id.comment_layout_header);
            commentLayout = itemView.findViewById(R.id.comment_layout);
            commentImages = itemView.findViewById(R.id.comment_images);
            commentVideos = itemView.findViewById(R.id.comment_videos);
            avatar = itemView.findViewById(R.id.avatar);
            username = itemView.findViewById(R.id.username);
            postDate = itemView.findViewById(R.id.post_date);
            contextMenu = itemView.findViewById(R.id.context_menu);
            text = itemView.findViewById(com.facebook.core.R.id.text);
            textMore = itemView.findViewById(R.id.text_more);
            voteDownLayout = itemView.findViewById(R.id.ll_vote_down);
            voteUpLayout = itemView.findViewById(R.id.ll_vote_up);
            actionFrame = itemView.findViewById(R.id.comment_action_frame);
            if (actionFrame != null) {
                View reply = itemView.findViewById(R.id.reply);
                replyParent = (View) reply.getParent();
                voteUpImage = itemView.findViewById(R.id.vote_up);
                voteDownImage = itemView.findViewById(R.id.vote_down);
                voteUpCount = itemView.findViewById(R.id.vote_up_count);
                voteDownCount = itemView.findViewById(R.id.vote_down_count);
            }
            this.linksEnabled = linksEnabled;
        }

        /**
         * Passes the avatar to ImageGlideModule.clearView before the holder is reused.
         */
        @Override
        public void bind() {
            Context context = itemView.getContext();
            ImageGlideModule.clearView(context, avatar);
        }

        @Override
        public void bindComment(int position, Comment comment, Handler handler, Service service) {
            fillComment(position, comment, false);
            ((View) voteUpImage.getParent()).setOnClickListener(new UpvoteClickListener(comment, handler, position));
            ((View) voteDownImage.getParent()).setOnClickListener(new DownvoteClickListener(comment, handler, position));
            replyParent.setOnClickListener(new ReplyClickListener(handler, comment));
            contextMenu.setOnClickListener(new ContextMenuClickListener(this, handler, comment, service));

            updateVoteViews(comment.getCurrentVote(), comment.getLikeVotes(), comment.getHateVotes(), voteUpImage, voteDownImage, voteUpCount, voteDownCount, ColorResolver.getColor(itemView.getContext(), R.color.colorOnSecondary));

            // The counter text color matches the icon tint: green for the user's up-vote, red for
            // a down-vote.
            int upVoteColor = comment.getCurrentVote() == 1 ? itemView.getResources().getColor(R.color.green) : itemView.getResources().getColor(R.color.colorOnSecondary);
            voteUpCount.setTextColor(upVoteColor);

            int downVoteColor = comment.getCurrentVote() == -1 ? itemView.getResources().getColor(R.color.red) : itemView.getResources().getColor(R.color.colorOnSecondary);
            voteDownCount.setTextColor(downVoteColor);
            // Users cannot vote on their own comments. A comment is theirs when its account number
            // equals the service's account number, and then both vote buttons are disabled.
            boolean own = service.accountNumber == comment.getUserAccountNumber();
            ((View) voteUpImage.getParent()).setEnabled(!own);
            ((View) voteDownImage.getParent()).setEnabled(!own);
        }

        /**
         * A null value becomes an empty string. Any other value is HTML-escaped, so user text
         * cannot add markup when Html.fromHtml renders it.
         */
        private static String htmlEncode(String value) {
            return value == null ? "" : TextUtils.htmlEncode(value);
        }

        /**
         * isSample true skips link handling, the 10-line truncation and attachment click
         * listeners, and renders the full text instead.
         */
        public void fillComment(int position, Comment comment, boolean isSample) {
            final Context context = itemView.getContext();

            if (divider != null) {
                // Only the first comment shows its divider. INVISIBLE rather than GONE keeps the
                // space the same on every row.
                divider.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            }

            TextStyles.applyBylineStyle(username);
            TextStyles.applyBylineStyle(postDate);
            if (text != null) {
                // Text size in sp is the user's size offset plus the base body size.
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextStyles.getTextSizeOffset() + TextStyles.bodySize);
            }
            if (textMore != null) {
                textMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextStyles.getTextSizeOffset() + TextStyles.bodySize);
            }

            if (voteUpLayout != null) {
                voteUpLayout.setVisibility(votingEnabled ? View.VISIBLE : View.GONE);
            }
            if (voteDownLayout != null) {
                voteDownLayout.setVisibility(votingEnabled ? View.VISIBLE : View.GONE);
            }

            // The name stays empty when the comment has no user profile. The avatar then gets an
            // empty photo URL.
            String name = "";
            if (comment.getUserProfile() != null) {
                name = comment.getUserProfile().nickname;
            }
            long timestamp = comment.getPostTimeStamp();

            username.setText(name);
            String time;
            if (timestamp != -1) {
                // Whole hours since posting, by integer division. A timestamp 25 hours old shows
                // the date and time, 90 minutes gives "1" hours ago, and 30 minutes falls through
                // to "30" minutes ago.
                int now = (int) ((System.currentTimeMillis() - timestamp) / (60 * 60 * 1000L));
                if (now > 23) {
                    // The non-breaking space keeps the date and the time on one line.
                    time = "• " + mediumDateFormat.format(timestamp) + "\u00A0" + timeFormat.format(timestamp);
                } else if (now > 0) {
                    time = AppRoot.getInstance().appContext.getResources().getString(R.string.hours_ago, now);
                } else {
                    now = (int) ((System.currentTimeMillis() - timestamp) / (60 * 1000L));
                    time = AppRoot.getInstance().appContext.getResources().getString(R.string.minutes_ago, now);
                }
            } else {
                // A timestamp of -1 marks a comment that has not been posted yet.
                time = postDate.getResources().getString(R.string.not_posted_yet);
            }
            postDate.setText(time);


            // A deleted comment hides its avatar, header and action frame, leaving only the
            // placeholder text.
            avatar.setVisibility(comment.isDeleted() ? View.GONE : View.VISIBLE);
            avatar.setUser(name, comment.getUserProfile() != null ? comment.getUserProfile().photoUrl : "");

            headerLayout.setVisibility(comment.isDeleted() ? View.GONE : View.VISIBLE);
            if (actionFrame != null) {
                actionFrame.setVisibility(comment.isDeleted() ? View.GONE : View.VISIBLE);
            }
            // Reset on every bind, because a reused holder may still show "more" from a longer
            // comment.
            textMore.setVisibility(View.GONE);
            text.setEllipsize(TextUtils.TruncateAt.END);

            // Web URLs are auto-linked only for real rows when links are enabled. Taps go through
            // LinkClickMovementMethod to ExternalLinkCallbacks.
            if (!isSample && linksEnabled) {
                text.setAutoLinkMask(Linkify.WEB_URLS);
                text.setLinksClickable(false);
                LinkClickMovementMethod movementMethod = new LinkClickMovementMethod();
                movementMethod.listener = new ExternalLinkCallbacks(this);
                text.setMovementMethod(movementMethod);
            }

            // The content is built as HTML markup. A deleted comment gets italic placeholder text.
            // A reply to a parent that is not deleted gets a bold @nickname prefix. Every
            // user-supplied part is escaped first.
            String content;
            if (comment.isDeleted()) {
                content = "<i>" + itemView.getResources().getString(R.string.deleted_comment) + "</i>";
            } else if (comment.getParent() != null && !comment.getParent().isDeleted()) {
                content = "<b>@" + (comment.getParent().getUserProfile() != null ? htmlEncode(comment.getParent().getUserProfile().nickname) : "") + "</b> " + htmlEncode(comment.getRawText());
            } else {
                content = htmlEncode(comment.getRawText());
            }

            // multiline comments support
            content = content.replace("\n", "<br />");

            if (!isSample) {
                // Starts from the text view's width and, while it stays positive, replaces it with
                // each ancestor's width minus its horizontal padding, walking upward. A text view
                // not yet laid out reports 0, so the loop never runs.
                int maxWidth = text.getWidth();
                View vp = (View) text.getParent();
                while (maxWidth > 0 && vp != null) {
                    maxWidth = vp.getWidth() - vp.getPaddingLeft() - vp.getPaddingRight();
                    vp = (View) vp.getParent();
                }
                // Falls back to the display width minus commentLayout's horizontal padding, plus
                // the non-positive leftover. For example, a 1080 px display, padding of 40 and 20,
                // and a leftover of 0 give 1020.
                if (maxWidth <= 0) {
                    maxWidth = DisplayUtils.getDisplaySize(AppRoot.getInstance().appContext).x - commentLayout.getPaddingLeft() - commentLayout.getPaddingRight() + maxWidth;
                }
                // comments longer than 10 lines are cut after the 8th line
                StaticLayout staticlayout = new StaticLayout(content, text.getPaint(), maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
                if (staticlayout.getLineCount() > 10) {
                    textMore.setVisibility(View.VISIBLE);
                    // If no space exists before that point, the cut goes at the end of line 8.
                    int cut = content.lastIndexOf(" ", staticlayout.getLineEnd(7) - 1);
                    if (cut < 0) {
                        cut = staticlayout.getLineEnd(7);
                    }
                    text.setText(Html.fromHtml(content.substring(0, cut) + "\u2026", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    text.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                }
                // The listener on textMore is handed the full, uncut markup.
                String finalContent = content;
                textMore.setOnClickListener(new ViewClickListener(0, this, finalContent));
            } else {
                text.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            }

            // background color
            int votesColor;
            // Deleted comments and tied votes use the neutral color. Otherwise more likes give the
            // positive color, and more dislikes give the negative one.
            if (comment.isDeleted() || comment.getLikeVotes() == comment.getHateVotes()) {
                votesColor = R.color.colorSecondary;
            } else {
                votesColor = comment.getLikeVotes() > comment.getHateVotes() ? R.color.colorCommentsPositive : R.color.colorCommentsNegative;
            }
            commentLayout.setBackgroundColor(ColorResolver.getColor(context, votesColor));
            // The left indent is 20 dp for a top-level comment and 40 dp for a reply. The density
            // is cast to int first, so a density of 2.75 gives 40 px or 80 px.
            commentLayout.setPadding(20 * (comment.getParent() == null ? 1 : 2) * (int) DisplayUtils.density, commentLayout.getPaddingTop(), commentLayout.getPaddingRight(), commentLayout.getPaddingBottom());
            // Computed after the new left padding is set, so replies get narrower attachment
            // strips.
            int width = DisplayUtils.getDisplaySize(AppRoot.getInstance().appContext).x - commentLayout.getPaddingLeft() - commentLayout.getPaddingRight();
            // Cleared on every bind, so a reused row never keeps the previous comment's
            // attachments.
            commentImages.removeAllViews();
            commentVideos.removeAllViews();
            if (comment.getAttachments() != null && comment.getAttachments().size() > 0) {
                // Images show only when the comment has image attachments and the image feature
                // flag is on. Each attachment is wrapped as an AttachmentPreview.
                if (comment.getImageAttachments() != null && comment.getImageAttachments().size() > 0) {
                    if (AppRoot.getInstance().getAppConfiguration().getFeatureFlags().getCommentsImageAttachmentEnabled()) {
                        ArrayList<Article2> images = new ArrayList<>(comment.getImageAttachments().size());
                        for (Attachment attachment : comment.getImageAttachments()) {
                            images.add(new AttachmentPreview(attachment));
                        }
                        if (!isSample) {
                            commentImages.setListener(new ArticleImagesCallback(this, images));
                        }
                        commentImages.setItems(images, null, null, width);
                    }
                }
                if (comment.getVideoAttachments() != null && comment.getVideoAttachments().size() > 0) {
                    // Videos follow the same pattern under their own flag. A tap on one goes to
                    // OpenImageListener, which opens the video URL.
                    if (AppRoot.getInstance().getAppConfiguration().getFeatureFlags().getCommentsVideoAttachmentEnabled()) {
                        ArrayList<Article2> images = new ArrayList<>();
                        for (Attachment attachment : comment.getVideoAttachments()) {
                            images.add(new AttachmentPreview(attachment));
                        }

                        if (!isSample) {
                            commentVideos.setListener(new OpenImageListener());
                        }
                        commentVideos.setItems(images, null, null, width);
                    }
                }
            }
        }

    }
}
