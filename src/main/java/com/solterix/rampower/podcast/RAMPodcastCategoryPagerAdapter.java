/*
 * Feeds the category pager. Each requested position gets a new category fragment built from that
 * list entry, and every fragment shares the listener passed to the constructor.
 */
package com.solterix.rampower.podcast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solterix.rds.library.model.PodcastCategoryDTO;

import java.util.List;

public class RAMPodcastCategoryPagerAdapter extends FragmentPagerAdapter {
    private List<PodcastCategoryDTO> categories;
    private RAMPodcastCategoryFragment.DCRPodcastCategoryFragmentListener listener;

    public RAMPodcastCategoryPagerAdapter(FragmentManager fm, List<PodcastCategoryDTO> categories, RAMPodcastCategoryFragment.DCRPodcastCategoryFragmentListener listener) {
        super(fm);
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a null or empty list or for a position at or past its end; getCount
        // reports 0 for a null list.
        if(categories!=null&&categories.size()>0&&position<categories.size()){
            return RAMPodcastCategoryFragment.newInstance(categories.get(position), listener);
        }
        return null;
    }

    @Override
    public int getCount() {
        return categories!=null?categories.size():0;
    }

}
