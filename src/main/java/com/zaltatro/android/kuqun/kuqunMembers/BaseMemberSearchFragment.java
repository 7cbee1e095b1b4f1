/*
 * Base for fragments that search a group's member list by a typed keyword and show the matches. A
 * subclass assigns searchInput, emptyView and titleView, then calls applyFilter with the full
 * member list and its adapter. applyFilter stores the sorted result of searchMembers in results,
 * shows emptyView when nothing matched, and hands the list to the adapter. The class also has
 * title, progress-dialog and keyboard helpers, and a background task that fetches a status for one
 * member.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunMembers.utils.NameMatcher;
import com.zaltatro.android.kuqun.kuqunMembers.utils.MemberComparator;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.manager.KuqunManagerRequest;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.KGProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class BaseMemberSearchFragment extends DelegateFragment {

    protected EditText searchInput;

    protected ArrayList<KuQunMember> results;

    protected View emptyView;

    protected TextView titleView;

    protected KGProgressDialog progressDialog;

    /**
     * Picks the card name when it is non-empty and the plain name otherwise, the same rule
     * searchMembers uses. It returns true whenever that name is non-null and logs it. getCardName
     * must not return null, because isEmpty is called on it directly.
     */
    protected static boolean hasValidName(KuQunMember member, String lcKeyword) {
        String musicName;
        if (member.getCardName().isEmpty()) {
            musicName = member.getName();
        } else {
            musicName = member.getCardName();
        }

        boolean hasMatch = musicName != null;
        if (hasMatch) {
            KGLog.debug("MemberSearch", "musicName:" + musicName);
        }
        return hasMatch;
    }

    /**
     * Called first by setTitleWithIcon so the subclass can restore its title view before the tip
     * text and icon are applied.
     */
    protected abstract void resetTitle();

    /**
     * tipRes is a string resource for the text and iconRes a drawable resource drawn above it.
     * paddingDp is converted to pixels for the current display, so 8 dp at a density of 2 gives 16
     * px.
     */
    protected final void setTitleWithIcon(int tipRes, int iconRes, int paddingDp) {
        this.resetTitle();
        this.titleView.setText(this.getContext().getString(tipRes));
        this.titleView.setCompoundDrawablePadding(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, this.getContext().getResources().getDisplayMetrics())
        );
        // A null Options decodes the icon at full size. Only screens whose first size value is 360
        // or less get the half-size decode (inSampleSize 2).
        BitmapFactory.Options options = null;
        final int[] screenSize;
        // Downsample the icon on narrow screens
        if ((screenSize = DeviceUtils.getScreenSize(this.getActivity()))[0] <= 360) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), iconRes, options);
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
        this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Replaces results on every call. An empty or null keyword gives an empty list, so the empty
     * view shows while the input is blank.
     */
    protected final void applyFilter(List<KuQunMember> members, AbstractKGAdapter<KuQunMember> adapter, String keyword) {
        this.results = this.searchMembers(keyword, members);
        if (!this.results.isEmpty()) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }

        adapter.setData(this.results);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list and leaves members unchanged. Null entries are skipped, and the matches
     * are sorted by MemberComparator.
     */
    private ArrayList<KuQunMember> searchMembers(String keyword, List<KuQunMember> members) {
        if (TextUtils.isEmpty(keyword)) {
            return new ArrayList<KuQunMember>();
        } else {
            // Only the keyword and the member strings are lowercased. Lookups are case-insensitive
            // only for letters that toLowerCase maps.
            keyword = keyword.toLowerCase();
            ArrayList<KuQunMember> matched = new ArrayList<KuQunMember>();

            for (KuQunMember member : members) {
                if (member != null) {
                    String name = member.getCardName().isEmpty() ? member.getName() : member.getCardName();
                    if (!TextUtils.isEmpty(name)) {
                        name = name.toLowerCase();
                    }

                    String pinyin = member.getNamePinyin();
                    if (!TextUtils.isEmpty(pinyin)) {
                        pinyin = pinyin.toLowerCase();
                    }

                    String initials = member.getNameInitials();
                    if (!TextUtils.isEmpty(initials)) {
                        initials = initials.toLowerCase();
                    }

                    // The tests form an else-if chain: name, then pinyin, then initials. A member
                    // whose name contains the keyword is decided by hasValidName alone and is
                    // never tested against pinyin. For keyword "li", a name "Lily" matches in the
                    // first branch. A name "Anna" with pinyin "li na" falls through to the
                    // NameMatcher check on pinyin.
                    if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                        if (hasValidName(member, keyword)) {
                            matched.add(member);
                        }
                    } else if (!TextUtils.isEmpty(pinyin) && pinyin.contains(keyword)) {
                        if (NameMatcher.containsAtPosition(pinyin, keyword)) {
                            matched.add(member);
                        }
                    } else if (!TextUtils.isEmpty(initials) && initials.contains(keyword) && NameMatcher.containsName(initials, keyword)) {
                        matched.add(member);
                    }
                }
            }

            Collections.sort(matched, new MemberComparator());
            return matched;
        }
    }

    /**
     * Builds the dialog once and reuses it. Calling this again while the dialog is showing does
     * nothing.
     */
    public void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new KGProgressDialog(this.getContext());
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setLoadingText(this.getString(2131821901));
        }

        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

    }

    protected void hideProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Empties the input, asks the input method manager to hide the keyboard for the input's
     * window, then calls the fragment's own hideSoftInput.
     */
    public void clearSearch() {
        searchInput.getEditableText().clear();
        final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.searchInput.getApplicationWindowToken(), 2);
        this.hideSoftInput();
    }

    /**
     * Raw AsyncTask whose doInBackground returns loadSource's Integer. The type and member passed
     * to the constructor select what fetchSettings requests.
     */
    protected abstract static class MemberSongTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // execute() passes no arguments (an empty Object[]); loadSource reads none.
            return this.loadSource();
        }

        private KuQunMember member;

        protected final KuQunMember getMember() {
            return member;
        }

        /**
         * Runs a blocking fetchSettings on the task's worker thread with the member's user id
         * narrowed to int. Returns the result's status, or 0 when the request returns null.
         */
        protected Integer loadSource(String... strings) {
            KuqunResult result;
            return (result = (new KuqunManagerRequest()).fetchSettings(type, (int) member.getUserId(), true)) != null ? result.status : 0;
        }

        private int type;

        public MemberSongTask(int type, KuQunMember member) {
            this.type = type;
            this.member = member;
        }

    }
}
