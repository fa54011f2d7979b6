package com.solterix.rds.library.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the library's page fragments. The activities create pages by class, so a page needs a
 * public no-arg constructor.
 */
public class BaseFragment extends Fragment {
}
