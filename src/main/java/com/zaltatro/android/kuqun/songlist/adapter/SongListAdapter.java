/*
 * Binds each favourite-song row in the group song list. A row switches between a normal layout and
 * an edit layout with a checkbox, and draws a per-row menu grid of request and favourite actions
 * plus a third action outside limited room types. getView reuses rows through a ViewHolder and
 * rebuilds the row's menu when roomType has changed since the row was bound. Row buttons carry
 * their position as a tag and go to the shared click listener, while grid taps go through
 * onItemClick to the menu listener. Check state comes from the SongCheckState given to
 * setCheckListener, which must be set before rows with songs are drawn.
 */
package com.zaltatro.android.kuqun.songlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.menu.MenuGridAdapter;
import com.zaltatro.android.common.menu.MenuItemClickListener;
import com.zaltatro.android.common.utils.ItemAnimUtils;
import com.zaltatro.android.common.utils.MenuUtils;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.songlist.SongCheckState;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.type.SkinColorKey;
import com.zaltatro.common.skinpro.widget.SkinCustomCheckbox;
import com.zaltatro.common.widget.AbstractKGAdapter;

import java.util.ArrayList;

public class SongListAdapter extends AbstractKGAdapter<KGMusicFavWrapper> implements AdapterView.OnItemClickListener {
    private boolean editMode;
    /**
     * Grid adapter of the most recently bound row; notifyDataSetChanged and onItemClick use it, so
     * it does not track which row a grid belongs to.
     */
    private MenuGridAdapter gridAdapter;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private MenuItemClickListener itemClickListener;
    private boolean selectAll;
    private SongCheckState checkListener;
    /**
     * Row whose menu grid is shown; the default of -1 matches no row, so every grid starts hidden.
     */
    private int selectedPosition = -1;
    /**
     * Decides the menu's items and the grid's column count; isLimitedType room types get two items
     * and two columns.
     */
    private int roomType;
    /**
     * Outside edit mode, true shows the single action icon instead of the action layout.
     */
    private boolean showMenuButton;

    public SongListAdapter(DelegateFragment delegateFragment, View.OnClickListener onClickListener, MenuItemClickListener menuItemClickListener, int roomType) {
        this.inflater = LayoutInflater.from(delegateFragment.getContext());
        this.clickListener = onClickListener;
        this.itemClickListener = menuItemClickListener;
        this.roomType = roomType;
    }

    public void setShowMenuButton(boolean showMenuButton) {
        this.showMenuButton = showMenuButton;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setCheckListener(SongCheckState songCheckState) {
        this.checkListener = songCheckState;
    }

    /**
     * Lists every index of the current data, so three songs give [0, 1, 2].
     */
    public ArrayList<Integer> getAllPositions() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < getDatas().size(); i++) {
            arrayList.add(Integer.valueOf(i));
        }
        return arrayList;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.d4, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.editLayout = (RelativeLayout) view.findViewById(R.id.s1);
            viewHolder.normalLayout = (LinearLayout) view.findViewById(R.id.ru);
            viewHolder.normalArtist = (TextView) view.findViewById(R.id.rw);
            viewHolder.normalName = (TextView) view.findViewById(R.id.rx);
            viewHolder.actionLayout = (LinearLayout) view.findViewById(R.id.ry);
            viewHolder.favButton = (ImageButton) view.findViewById(R.id.rz);
            viewHolder.gridView = (GridView) view.findViewById(R.id.zv);
            viewHolder.actionIcon = (ImageView) view.findViewById(R.id.s0);
            viewHolder.playLayout = (LinearLayout) view.findViewById(R.id.s2);
            viewHolder.checkBox = (SkinCustomCheckbox) view.findViewById(R.id.oz);
            viewHolder.editArtist = (TextView) view.findViewById(R.id.s3);
            viewHolder.editName = (TextView) view.findViewById(R.id.ah);
            viewHolder.gridContainer = (LinearLayout) view.findViewById(R.id.ei);
            // Records the room type the menu was built for, so a reused row can detect a change
            // below.
            viewHolder.boundType = this.roomType;
            // Each row gets its own Menu and MenuGridAdapter, because the favourite item's icon is
            // set per row.
            viewHolder.menu = buildMenu(this.inflater.getContext());
            viewHolder.gridAdapter = new MenuGridAdapter(this.inflater.getContext());
            viewHolder.gridAdapter.setMenu(viewHolder.menu);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // The menu depends on the room type, so rebuild it when the type changed
            if (viewHolder.boundType != this.roomType) {
                viewHolder.menu = buildMenu(this.inflater.getContext());
                viewHolder.gridAdapter = new MenuGridAdapter(this.inflater.getContext());
                viewHolder.gridAdapter.setMenu(viewHolder.menu);
                viewHolder.boundType = this.roomType;
            }
        }
        // Hides the grid container while the row is rebound; it is shown again further down unless
        // the item is missing or the room type is limited.
        viewHolder.gridContainer.setVisibility(View.GONE);
        viewHolder.gridView.setOnItemClickListener(this);
        // Overwritten on every bound row, so this field ends up holding the adapter of the last
        // row getView bound.
        this.gridAdapter = viewHolder.gridAdapter;
        viewHolder.gridView.setAdapter(viewHolder.gridAdapter);
        // Position tags let the shared click listener tell which row a click came from.
        viewHolder.playLayout.setTag(Integer.valueOf(position));
        viewHolder.actionIcon.setTag(Integer.valueOf(position));
        viewHolder.actionIcon.setOnClickListener(this.clickListener);
        viewHolder.favButton.setTag(Integer.valueOf(position));
        viewHolder.favButton.setOnClickListener(this.clickListener);
        // Only the selected row shows its grid; while ItemAnimUtils reports an animation at this
        // position, the grid's visibility is left to the animation.
        if (this.selectedPosition == position) {
            if (!ItemAnimUtils.isAnimating(position)) {
                viewHolder.gridView.setVisibility(View.VISIBLE);
            }
        } else if (!ItemAnimUtils.isAnimating(position)) {
            viewHolder.gridView.setVisibility(View.GONE);
        }
        if (this.editMode) {
            viewHolder.normalLayout.setVisibility(View.GONE);
            viewHolder.editLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.editLayout.setVisibility(View.GONE);
            viewHolder.normalLayout.setVisibility(View.VISIBLE);
            // In edit mode neither of these two views is touched, so they keep the visibility from
            // the row's previous binding.
            if (this.showMenuButton) {
                viewHolder.actionLayout.setVisibility(View.GONE);
                viewHolder.actionIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                viewHolder.actionIcon.setVisibility(View.GONE);
            }
        }
        KGMusicFavWrapper kGMusicFavWrapper = getItem(position);
        // A missing item or song returns the row after the tag and visibility setup, with its
        // texts, colors and checkbox left from the previous binding and its grid container hidden.
        if (kGMusicFavWrapper == null || kGMusicFavWrapper.music == null) {
            return view;
        }
        KGMusic kGMusic = kGMusicFavWrapper.music;
        // Index 0 fills the name views and index 1 the artist views. An empty part clears the text
        // left from the row's previous binding.
        String songName = KuQunUtils.getSongNameParts(kGMusic)[0];
        String artist = KuQunUtils.getSongNameParts(kGMusic)[1];
        int columns = 3;
        if (!TextUtils.isEmpty(songName)) {
            viewHolder.normalName.setText(songName);
            viewHolder.editName.setText(songName);
        } else {
            viewHolder.normalName.setText("");
            viewHolder.editName.setText("");
        }
        if (!TextUtils.isEmpty(artist)) {
            viewHolder.editArtist.setText(artist);
            viewHolder.normalArtist.setText(artist);
        } else {
            viewHolder.editArtist.setText("");
            viewHolder.normalArtist.setText("");
        }
        // Artist views take the primary text color and name views the secondary one, both re-read
        // from the skin manager on each bind.
        int primaryColor = SkinColorManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT);
        int secondaryColor = SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT);
        viewHolder.editArtist.setTextColor(primaryColor);
        viewHolder.normalArtist.setTextColor(primaryColor);
        viewHolder.normalName.setTextColor(secondaryColor);
        viewHolder.editName.setTextColor(secondaryColor);
        GridView gridView = viewHolder.gridView;
        // Limited room types have only two menu items, so the grid uses two columns instead of
        // three.
        if (KuqunRoleUtils.isLimitedType(this.roomType)) {
            columns = 2;
        }
        gridView.setNumColumns(columns);
        viewHolder.gridContainer.setVisibility(View.VISIBLE);
        viewHolder.gridAdapter.notifyDataSetChanged();
        // Check state is read from the listener on every bind, because a reused row may still show
        // another row's state.
        viewHolder.checkBox.setChecked(this.checkListener.isChecked(position));
        // Menu index 1 is the favourite entry added second in buildMenu, so its icon follows isFav
        // together with the row's fav button; the button is tinted with the skin icon color only
        // when the song is not a favourite.
        if (kGMusicFavWrapper.isFav) {
            viewHolder.favButton.setImageResource(R.drawable.jn);
            viewHolder.favButton.setColorFilter(null);
            viewHolder.menu.getItem(1).setIcon(R.drawable.jn);
            viewHolder.gridAdapter.notifyDataSetChanged();
        } else {
            viewHolder.favButton.setImageResource(R.drawable.jm);
            viewHolder.favButton.setColorFilter(SkinColorManager.getInstance().getColor(SkinColorKey.ICON));
            viewHolder.menu.getItem(1).setIcon(R.drawable.jm);
            viewHolder.gridAdapter.notifyDataSetChanged();
        }
        // The container was already shown above; limited room types hide it again before
        // returning.
        if (KuqunRoleUtils.isLimitedType(this.roomType)) {
            viewHolder.gridContainer.setVisibility(View.GONE);
            return view;
        }
        viewHolder.gridContainer.setVisibility(View.VISIBLE);
        return view;
    }

    @Override // com.zaltatro.common.widget.AbstractKGAdapter, android.widget.Adapter
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        MenuGridAdapter menuGridAdapter = this.gridAdapter;
        if (menuGridAdapter != null) {
            menuGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * gridPosition is the position inside the menu grid, not the song row, and this handler does not say
     * which row the grid belongs to.
     */
    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int gridPosition, long id) {
        // Clicks are dropped before any row has been bound, or after clearListeners has removed
        // the menu listener.
        if (this.gridAdapter == null || this.itemClickListener == null) {
            return;
        }
        this.itemClickListener.onMenuItemClick((MenuItem) this.gridAdapter.getItem(gridPosition), gridPosition, view);
    }

    private Menu buildMenu(Context context) {
        Menu menu = MenuUtils.createMenu(context);
        if (menu == null) {
            return null;
        }
        // Order values 1, 2 and 3 fix the item positions: request at index 0, favourite at index 1
        // (whose icon getView swaps), and the third item only outside limited room types.
        menu.add(0, R.id.b4, 1, R.string.kuqun_song_request).setIcon(R.drawable.gd);
        menu.add(0, R.id.b2, 2, R.string.mm).setIcon(R.drawable.jm);
        if (!KuqunRoleUtils.isLimitedType(this.roomType)) {
            menu.add(0, R.id.b3, 3, R.string.a1d).setIcon(R.drawable.gb);
        }
        return menu;
    }

    /**
     * Once both listeners are dropped, rows bound later get a null click listener and grid clicks
     * are ignored.
     */
    public void clearListeners() {
        this.itemClickListener = null;
        this.clickListener = null;
    }

    /**
     * Caches one row's views along with the row's own menu and grid adapter; boundType starts at
     * -1 until the first bind records the room type.
     */
    private static class ViewHolder {
        public ImageView actionIcon;
        public LinearLayout actionLayout;
        public int boundType;
        public SkinCustomCheckbox checkBox;
        public TextView editArtist;
        public RelativeLayout editLayout;
        public TextView editName;
        public ImageButton favButton;
        public GridView gridView;
        public MenuGridAdapter gridAdapter;
        public LinearLayout gridContainer;
        public Menu menu;
        public TextView normalArtist;
        public LinearLayout normalLayout;
        public TextView normalName;
        public LinearLayout playLayout;

        private ViewHolder() {
            this.boundType = -1;
        }
    }
}
