/*
 * Empty support-library Fragment base that AnswerFragment extends.
 */
package com.renvavel.questionbank.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
