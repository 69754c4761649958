package com.zalberia.iczpekerl311036;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The small info icon shown over an ad. A tap hides it and tells the listener, which opens the
 * ad choices information.
 */
final class AdChoice extends FrameLayout {

    /**
     * Told when the icon may show or was hidden by a tap, and when the information was closed.
     */
    interface AdChoiceListener {
        void onChoiceVisibilityChanged(boolean visible);

        void onChoiceClosed();
    }

    /**
     * The click listener is on the whole frame, not only on the icon.
     */
    AdChoice(Context context, final AdChoiceListener listener) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ad_choice);
        icon.setContentDescription(context.getString(R.string.ad_choice_title));
        // The icon is a 20 dp square.
        addView(icon, new LayoutParams(AdView.dpToPx(20), AdView.dpToPx(20)));
        setOnClickListener(view -> {
            // The frame hides itself before the listener hears. Nothing here shows it again.
            setVisibility(GONE);
            listener.onChoiceVisibilityChanged(false);
        });
    }
}
