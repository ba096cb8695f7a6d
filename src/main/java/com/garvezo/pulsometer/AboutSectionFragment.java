/*
 * Builds one page of the about screen, picked by a section number stored in the fragment's
 * arguments. newInstance puts the number in a Bundle, and onCreateView reads it back to choose a
 * layout. Section 0 gets the main page with its click listeners, 1 gets the licences page, and any
 * other value gets the help page.
 */
package com.garvezo.pulsometer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutSectionFragment
    extends Fragment {

  /**
   * Use this factory rather than the plain constructor, because onCreateView reads section_number
   * from the arguments, and getArguments() returns null when none were set.
   */
  public static AboutSectionFragment newInstance(int section) {
    final AboutSectionFragment fragment = new AboutSectionFragment();
    final Bundle args = new Bundle();
    args.putInt("section_number", section);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final int section = getArguments().getInt("section_number");
    final View rootView;
    switch (section) {
      case 0:
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        final TextView version = (TextView) rootView.findViewById(R.id.tx_frament_about_version);
        // The version name and build number are fixed literals here, not read from the installed
        // package.
        version.setText(String.format("Version %s (%d)", "1.1", 63));

        final LinearLayout gplus = (LinearLayout) rootView.findViewById(R.id.ly_fragment_about_gplus);
        gplus.setOnClickListener(new ShareClickListener(this, rootView));

        final LinearLayout forum = (LinearLayout) rootView.findViewById(R.id.ly_fragment_about_forum);
        forum.setOnClickListener(new OpenForumListener(this, rootView));

        final Button sendLogs = (Button) rootView.findViewById(R.id.bt_fragment_about_sendlogs);
        sendLogs.setOnClickListener(new PermissionClickListener(this));

        final TextView correo = (TextView) rootView.findViewById(R.id.tx_fragment_about_correo);
        correo.setOnClickListener(new ViewClickListener(this, rootView));
        break;
      case 1:
        rootView = inflater.inflate(R.layout.fragment_about_licencias, container, false);
        break;
      default:
        rootView = inflater.inflate(R.layout.fragment_about_help, container, false);
    }

    return rootView;
  }
}
