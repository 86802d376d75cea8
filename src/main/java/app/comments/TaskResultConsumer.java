/*
 * Callback chosen by tag for two unrelated targets, and also a popup-menu listener. In accept, tag
 * 0 logs an error and closes the comments view's progress dialog; any other tag receives a
 * ConfigLoader and uses it to complete the campaign logo URL before Glide loads it into the logo
 * view. onMenuItemClick ignores tag and treats target as an AvatarPicker.
 */
package app.comments;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.campaigns.CampaignFragment;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import articles2.ConfigLoader;

import app.logging.Logger2;

public final class TaskResultConsumer implements io.reactivex.functions.Consumer, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    public final int tag;
    public final Object target;

    public TaskResultConsumer(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (this.tag) {
            case 0: {
                Throwable error = (Throwable) value;
                int i = BaseCommentsThreadView.defaultResponseValue;
                BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) this.target;
                Logger2.logError(error);
                baseCommentsThreadView.dismissProgressDialog();
                return;
            }
            default: {
                ConfigLoader configLoader = (ConfigLoader) value;
                CampaignFragment campaignFragment = (CampaignFragment) this.target;
                // A logo path not starting with http gets configLoader.name in front, e.g. name
                // base/ and path logo.png give base/logo.png; the result is stored back on the
                // campaign.
                if (!campaignFragment.campaign.logoUrl.startsWith("http")) {
                    campaignFragment.campaign.logoUrl = configLoader.name + campaignFragment.campaign.logoUrl;
                }
                Glide.with(campaignFragment.logoView).load(campaignFragment.campaign.logoUrl).into(campaignFragment.logoView);
                return;
            }
        }
    }

    /** Tag 2: the avatar menu; taking a photo opens the camera, choosing one the gallery (result code 1). */
    @Override
    public boolean onMenuItemClick(android.view.MenuItem item) {
        avatar.AvatarPicker picker = (avatar.AvatarPicker) this.target;
        if (item.getItemId() == com.evsanor.theborneopost.android.R.id.accounts_take_photo) {
            picker.takePhoto();
            return true;
        }
        // Every other item id falls through to the gallery picker, so a new menu item would open
        // the gallery unless it is handled above.
        picker.host.startActivityForResult(new android.content.Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        return true;
    }
}
