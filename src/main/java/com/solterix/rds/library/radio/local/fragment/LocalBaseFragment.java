package com.solterix.rds.library.radio.local.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solterix.rds.library.fragment.BaseFragment;

/**
 * A page of the local radio screens. Its host activity is its PageFragmentListener: the page
 * takes it on attach, tells it when its view is created, and asks it through the listener to stop
 * or restart the stream or to log the user in.
 */
public class LocalBaseFragment extends BaseFragment {

    public interface PageFragmentListener {

        void onPageCreated(LocalBaseFragment fragment);

        void onPageStopStreamRequest();

        void onPageReactivateStreamRequest();

        void onPageRequestLogin(Class postLoginFragmentClass);
    }

    /** The host activity, or null while detached or when the host is no PageFragmentListener. */
    protected PageFragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a PageFragmentListener leaves listener null, and the page then
        // reports nothing to it.
        if (context instanceof PageFragmentListener) {
            listener = (PageFragmentListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // This runs after the base setup, so the host gets a page whose view already exists.
            listener.onPageCreated(this);
        }
    }

    @Override
    public void onDetach() {
        // Cleared before detaching, so calls made after detach find no host.
        listener = null;
        super.onDetach();
    }

    /** Told by the activity that the player stopped, and whether on an error; pages override it. */
    public void playerHasStopped(boolean error) {
    }
}
