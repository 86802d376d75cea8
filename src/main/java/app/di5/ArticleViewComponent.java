/*
 * Extends AppComponent with eighteen void methods, each taking exactly one argument of a distinct
 * type. Builder.setModuleB accepts only this interface, so the component given to
 * AppComponentFactory must implement these methods as well as every AppComponent accessor.
 */
package app.di5;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import app.reading.SmartPopupWindow;

import app.articles.IssueArticleProvider;

import app.downloads.AppVersionTracker;

import app.articles.CategoryFeed;

import app.articles.BannerFeed;

import app.articles.SocialProfileFeed;

import app.articles.BookmarksFeed;

import app.auth2.OAuthDialog;

import app.auth.AuthorizationChecker;

import app.collections.sources.PageSetCollectionsSource;

import app.collections.sources.SimpleCollectionsSource;

import app.listeners.VoteBarController;

import trial.TrialPresenter;

public interface ArticleViewComponent extends AppComponent {
  /**
   * Method names and parameter types differ, e.g. showArticleContent takes an OAuthDialog, so
   * callers should match on the parameter type.
   */
  void showArticleContent(OAuthDialog oAuthDialog);

  void showHeader(CategoryFeed categoryFeed);

  void showFooter(PageSetCollectionsSource pageSetCollectionsSource);

  void showBanner(BannerFeed bannerFeed);

  void showSidebar(TrialPresenter trialPresenter);

  void showAddComment(AddCommentView addCommentView);

  void showToolbar(SocialProfileFeed socialProfileFeed);

  /**
   * Takes the AppRoot, the only parameter type here from the same package.
   */
  void showRoot(AppRoot appRoot);

  void showTextBlock(IssueArticleProvider issueArticleProvider);

  void showArticleTools(ArticleToolsBlock articleToolsBlock);

  void showMenu(AppVersionTracker appVersionTracker);

  void showDetails(ArticleDetailsView articleDetailsView);

  void showImages(SimpleCollectionsSource simpleCollectionsSource);

  void showVideo(BookmarksFeed bookmarksFeed);

  void showRelated(SmartPopupWindow smartPopupWindow);

  void showComments(BaseCommentsThreadView baseCommentsThreadView);

  void showPoll(AuthorizationChecker authorizationChecker);

  /**
   * Takes a VoteBarController even though the method is named showAd.
   */
  void showAd(VoteBarController voteBarController);
}
