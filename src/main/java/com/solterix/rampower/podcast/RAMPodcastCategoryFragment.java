/*
 * Shows one podcast category as a tappable cover page. The factory stores the category in the
 * arguments bundle and puts the listener on the instance. onCreate reads the category back,
 * onCreateView loads its image or a placeholder, and a tap on the image hands that category to the
 * listener.
 */
package com.solterix.rampower.podcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solterix.rampower.R;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.view.SolterixImageView;

public class RAMPodcastCategoryFragment extends Fragment {

    /* Static fields */
    static final String ARG_RES_ID = "ARG_RES_ID";

    /* Interface */
    public interface DCRPodcastCategoryFragmentListener {
        void onDCRPodcastCategory(PodcastCategoryDTO category);
    }

    private DCRPodcastCategoryFragmentListener listener;
    private PodcastCategoryDTO currentCategory;

    public RAMPodcastCategoryFragment() {
    }

    /**
     * The category travels in the arguments bundle, so it must be Serializable. The listener is
     * set only on the field, so a fragment built any other way has a null listener and its taps
     * are ignored.
     */
    public static RAMPodcastCategoryFragment newInstance(PodcastCategoryDTO category, DCRPodcastCategoryFragmentListener listener) {
        RAMPodcastCategoryFragment fragment = new RAMPodcastCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_RES_ID, category);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentCategory = (PodcastCategoryDTO)getArguments().getSerializable(ARG_RES_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ram_podcast_category_fragment, container, false);
        SolterixImageView itemImageView = (SolterixImageView)rootView.findViewById(R.id.itemImageView);
        // A null or empty image string shows the bundled placeholder; otherwise the image is
        // fetched as a remote file through the shared memory cache. onCreate must have set
        // currentCategory before this runs.
        if(currentCategory.getImage()!=null&&currentCategory.getImage().length()>0){
            itemImageView.loadBitmap(currentCategory.getImage(), SolterixImageView.ResType.REMOTE_FILE, RDSApplication.getMemoryCache());
        }else{
            itemImageView.setImageResource(R.drawable.ram_placeholder_cover);
        }
        itemImageView.setOnClickListener(tapListener);
        return rootView;
    }

    private View.OnClickListener tapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener!=null){
                listener.onDCRPodcastCategory(currentCategory);
            }
        }
    };

}
