package com.mileno.myzf.business.profile.viewholder;

import static com.mileno.myzf.business.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.bean.EventBusMsgBean;
import com.mileno.myzf.business.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

@RunWith(RobolectricTestRunner.class)
public class DialogTipViewHolderTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusMsgBean event) {
        posted.add(event.getMessage());
    }

    /** Shows the tip dialog of the type, as WebViewActivity does, and clicks one of its buttons. */
    private Dialog showAndClick(int type, int button) {
        Dialog dialog = DialogUtils.showDialog(activity, View.inflate(activity, R.layout.dialog_tip, null));
        ButterKnife.bind(new DialogTipViewHolder(activity, "tip", type), dialog);
        click(dialog.findViewById(button));
        return dialog;
    }

    @Test
    public void okPostsTheEventOfItsTypeAndCloses() {
        EventBus.getDefault().register(this);
        for (int type = 0; type <= 5; type++) {
            assertFalse(showAndClick(type, R.id.tv_dialog_ok).isShowing());
        }
        assertFalse(showAndClick(1, R.id.tv_dialog_cancel).isShowing());
        EventBus.getDefault().unregister(this);

        assertEquals("[jpushaction_order_notify, enter_setting, printer_setting, notify_open]", posted.toString());
    }
}
