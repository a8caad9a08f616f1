// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.content.Context;
import android.view.View;

/** A view that shows a timeline; nothing is drawn into it here. */
public class NvsLiveWindow extends View {

    public NvsLiveWindow(Context context) {
        super(context);
    }
}
