/*
 * Drives a RecyclerView of voice cards held in one items list, which is either reset to a single
 * card or replaced by submitted cards that carry a review status. Each item's isEditItem flag
 * picks view type 1 (EditItem shown by EditViewHolder) or 2 (StatusItem shown by
 * StatusViewHolder). Callers fill the editable card through setEditImage, setEditBitmap,
 * setEditAudio and setPassage. One shared PassageTextWatcher copies typed text into the EditItem
 * and sets the edited flag that hasPendingChanges reads. Taps on the card are forwarded to a
 * VoiceCardActionListener, and drawables and sizes are rebuilt by refresh and refreshData.
 */
package com.zaltatro.android.kuqun.voicecard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.voicecard.control.VoiceCardHelper;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPassageEntity;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardModifyBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardStatusBean;
import com.zaltatro.android.kuqun.widget.ListRefreshable;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.base.KugouEditText;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.glide.RoundedCornerTransform;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class VoiceCardAdapter extends RecyclerView.Adapter implements ListRefreshable {

	/**
	 * Wraps one submitted card; status may be null, in which case bindStatusItem sizes the views
	 * but fills no content.
	 */
	public static final class StatusItem extends VoiceCardItem {
		VoiceCardStatusBean status;

		public StatusItem() {
			this.isEditItem = false;
		}
	}

	/**
	 * Common base of list items; isEditItem alone decides the view type returned by
	 * getItemViewType.
	 */
	public static abstract class VoiceCardItem {
		public boolean isEditItem;
	}

	/**
	 * Holds the views of the editable card, styled once here so binding only swaps images, colours
	 * and visibility.
	 */
	private static class EditViewHolder extends RecyclerView.ViewHolder {
		private View root;
		private FrameLayout imageContainer;
		private ImageView playIcon;
		private RoundedImageView coverImage;
		private RoundedImageView coverBlur;
		private ImageView removeButton;
		private TextView titleText;
		private TextView songText;
		private TextView confirmButton;
		private KugouEditText passageEdit;
		private RelativeLayout editContainer;

		public EditViewHolder(View itemView) {
			super(itemView);
			this.root = itemView.findViewById(R.id.aer);
			this.imageContainer = (FrameLayout) itemView.findViewById(R.id.aes);
			this.playIcon = (ImageView) itemView.findViewById(R.id.aet);
			this.coverImage = (RoundedImageView) itemView.findViewById(R.id.aeu);
			this.coverBlur = (RoundedImageView) itemView.findViewById(R.id.aev);
			this.removeButton = (ImageView) itemView.findViewById(R.id.aew);
			this.titleText = (TextView) itemView.findViewById(R.id.aex);
			this.songText = (TextView) itemView.findViewById(R.id.aez);
			this.confirmButton = (TextView) itemView.findViewById(R.id.af0);
			this.passageEdit = (KugouEditText) itemView.findViewById(R.id.af1);
			this.editContainer = (RelativeLayout) itemView.findViewById(R.id.aey);
			VoiceCardHelper.styleTag(this.titleText);
			this.playIcon.setColorFilter(Color.GRAY);
			this.coverBlur.setScaleType(RoundedImageView.ScaleType.FIT_XY);
			// The same radius rounds only the top corners of the blur overlay but all four corners
			// of the cover image.
			float cornerRadius = DisplayUtils.dpToPx(6.0f);
			this.coverBlur.setCornerRadius(cornerRadius, cornerRadius, 0.0f, 0.0f);
			this.coverBlur.setBackgroundDrawable(KuqunViewUtils.createGradientDrawable(1, new
					int[]{SkinColorUtils.applyAlpha(Color.parseColor("#000000"), 0.4f),
					SkinColorUtils.applyAlpha(Color.parseColor("#000000"), 0.0f)}, cornerRadius));
			this.coverImage.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
		}
	}

	public static class StatusViewHolder extends RecyclerView.ViewHolder {
		public View container;
		public RelativeLayout infoLayout;
		public ImageView cover;
		public TextView passageText;
		public TextView durationText;
		public TextView labelText;
		public FrameLayout coverMask;
		public TextView statusText;
		public RoundedImageView coverImageRounded;

		public StatusViewHolder(View itemView) {
			super(itemView);
			this.container = itemView.findViewById(R.id.af2);
			this.infoLayout = (RelativeLayout) itemView.findViewById(R.id.af3);
			this.cover = (ImageView) itemView.findViewById(R.id.af4);
			this.passageText = (TextView) itemView.findViewById(R.id.af6);
			this.durationText = (TextView) itemView.findViewById(R.id.af7);
			this.labelText = (TextView) itemView.findViewById(R.id.af8);
			this.coverMask = (FrameLayout) itemView.findViewById(R.id.af9);
			this.statusText = (TextView) itemView.findViewById(R.id.af_);
			this.statusText.setGravity(Gravity.CENTER_VERTICAL);
			// The shadow keeps the duration text readable over the cover image.
			this.durationText.setShadowLayer(1.0f, 0.0f, DisplayUtils.dpToPx(1.0f),
					itemView.getContext().getResources().getColor(R.color.afx));
			VoiceCardHelper.styleTag(this.labelText);
			this.coverImageRounded = (RoundedImageView) itemView.findViewById(R.id.af5);
			this.coverImageRounded.setScaleType(RoundedImageView.ScaleType.FIT_XY);
			this.coverImageRounded.setBackgroundDrawable(KuqunViewUtils.createGradientDrawable(2, new
					int[]{SkinColorUtils.applyAlpha(Color.parseColor("#000000"), 0.4f),
					SkinColorUtils.applyAlpha(Color.parseColor("#000000"), 0.0f)}));
		}
	}

	/**
	 * State of the card being edited. Strings start empty rather than null, so the isEmpty and
	 * equals checks in binding, getAudioInfo and hasPendingChanges never see null.
	 */
	public static final class EditItem extends VoiceCardItem {
		public Bitmap cover;
		public String imagePath;
		public String passageText;
		public String audioPath;
		public String imageUrl;
		public String audioUrl;
		public String originalPassage;
		public long duration;

		/**
		 * Suggested passage with song and singer; the watcher blanks these fields once the typed
		 * text stops matching it.
		 */
		public KuqunVoiceCardPassageEntity.PassageBean passage;

		public EditItem() {
			this.imagePath = "";
			this.passageText = "";
			this.audioPath = "";
			this.imageUrl = "";
			this.audioUrl = "";
			this.originalPassage = "";
			this.duration = 0L;
			this.isEditItem = true;
		}
	}

	/**
	 * Receives taps forwarded by clickListener; onClearCover fires for the remove button, the
	 * cover and the play icon alike.
	 */
	public interface VoiceCardActionListener {
		void onConfirm();

		void onClearCover();
	}

	private Context context;
	/**
	 * Cards are square: singleCardSize is used when the list has at most one item, multiCardSize
	 * when it has more.
	 */
	private int singleCardSize;
	private int multiCardSize;
	private Drawable roundedBg;
	private Drawable topRoundedBg;
	private Drawable reviewingBg;
	private Drawable inUseBg;
	private Drawable editHintBg;
	private Drawable editItemBg;
	private com.bumptech.glide.load.resource.bitmap.BitmapTransformation circleCrop;
	private com.bumptech.glide.load.resource.bitmap.BitmapTransformation roundedCorners;
	private com.bumptech.glide.load.resource.bitmap.BitmapTransformation roundedCornersTopOnly;
	private int bottomHeight;
	private int labelHeight;
	/**
	 * True between onTextChanged and afterTextChanged, so setPassage refuses to overwrite the text
	 * while an edit is in progress.
	 */
	private volatile boolean passageChanging;
	/**
	 * Set when the user changes text away from what was stored or suggested, or when setPassage
	 * replaces non-empty text; cleared only through setEdited.
	 */
	private boolean edited;
	/**
	 * Backing list for every position; getItems returns this same list, so changes made through it
	 * skip the notify calls.
	 */
	private List<VoiceCardItem> items;
	private VoiceCardActionListener actionListener;
	private View.OnClickListener clickListener;
	private PassageTextWatcher passageWatcher;

	/**
	 * A single instance is shared by every bind, so it always points at the edit holder bound most
	 * recently.
	 */
	private class PassageTextWatcher implements TextWatcher {
		public EditText passageEdit;
		public EditViewHolder holder;

		public void bindHolder(EditViewHolder holder) {
			this.holder = holder;
			if (holder != null) {
				this.passageEdit = holder.passageEdit;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			passageChanging = true;
		}

		/**
		 * Writes the typed text into the EditItem. Without a suggested passage it compares with
		 * the stored text, so stored "abc" and typed "abcd" sets edited. With a suggestion,
		 * matching text keeps the song line visible; any other non-empty text blanks the
		 * suggestion's song, singer and passage and hides the line.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			EditItem item = getEditItem();
			// With no bound holder or no edit card there is nowhere to store the text, but the
			// in-progress flag must still be released.
			if (holder == null || item == null) {
				passageChanging = false;
				return;
			}
			if (item.passage == null) {
				String text = s.toString();
				if (!text.equals(item.passageText)) {
					edited = true;
				}
				item.passageText = text;
				passageChanging = false;
				return;
			}
			item.passageText = s.toString();
			// Empty text leaves the suggestion and the song line as they are.
			if (!TextUtils.isEmpty(item.passageText) && item.passage.getPassage() != null) {
				if (item.passageText.equals(item.passage.getPassage())) {
					holder.songText.setVisibility(TextView.VISIBLE);
				} else {
					// The user edited the suggested passage, so it no longer belongs to that song
					item.passage.setSinger("");
					item.passage.setSong("");
					item.passage.setPassage("");
					holder.songText.setVisibility(TextView.INVISIBLE);
					edited = true;
				}
			}
			// Released on every path so that setPassage works again after the edit completes.
			passageChanging = false;
		}
	}

	/**
	 * Sets the context before building transforms, drawables and sizes, because initDrawables
	 * reads colour resources through it.
	 */
	public VoiceCardAdapter(Context applicationContext) {
		this.items = new ArrayList<>();
		this.passageChanging = false;
		this.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any failure in the click-tracking call is swallowed so the tap is still handled.
				try {
					DataCollector.getInstance().onViewClicked(v);
				} catch (Throwable t) {
				}
				handleClick(v);
			}

			public void handleClick(View v) {
				int id = v.getId();
				// Remove, cover and play icon share one action; confirm has its own, and with no
				// listener set a tap does nothing.
				if (id == R.id.aew || id == R.id.aeu || id == R.id.aet) {
					if (actionListener != null) {
						actionListener.onClearCover();
					}
				} else if (id == R.id.af0 && actionListener != null) {
					actionListener.onConfirm();
				}
			}
		};
		this.passageWatcher = new PassageTextWatcher();
		this.context = applicationContext;

		this.circleCrop = new com.bumptech.glide.load.resource.bitmap.CenterCrop(this.context);
		float cornerRadius = DisplayUtils.dpToPx(6.0f);
		this.roundedCorners = new RoundedCornerTransform(this.context, cornerRadius, cornerRadius);
		// Radii are non-zero in the first four entries only, the same pattern as topRoundedBg, and
		// this transform is used for status-card covers.
		this.roundedCornersTopOnly = new
				RoundedCornerTransform(applicationContext, new float[]{cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});

		// initDrawables must run after context is assigned; initSizes does not depend on the
		// drawables.
		initDrawables();
		initSizes();
	}

	public void setActionListener(VoiceCardActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Type 1 inflates the edit layout and type 2 the status layout; any other type yields no
	 * holder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == 1) {
			holder = new EditViewHolder(LayoutInflater.from(this.context).inflate(R.layout.hg,
					parent, false));
		} else if (viewType == 2) {
			holder = new StatusViewHolder(LayoutInflater.from(this.context).inflate(R.layout.hh,
					parent, false));
		} else {
			holder = null;
		}
		return holder;
	}

	/**
	 * Dispatches on the same view type the holder was created for, so the casts in the bind
	 * methods match.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		VoiceCardItem item = getItem(position);
		if (viewType == 1) {
			bindEditItem(item, holder);
		} else if (viewType == 2) {
			bindStatusItem(item, holder);
		}
	}

	/**
	 * Picks the cover source in priority order: an in-memory bitmap that is not recycled, then a
	 * local imagePath, then a remote imageUrl passed through buildUrl. With none of these it shows
	 * the placeholder colours. Sizing, click listeners and the text watcher are applied even when
	 * the item is not an EditItem.
	 */
	private void bindEditItem(VoiceCardItem item, RecyclerView.ViewHolder holder) {
		EditViewHolder editHolder = (EditViewHolder) holder;
		if (item instanceof EditItem) {
			EditItem editItem = (EditItem) item;
			boolean hasCover = editItem.cover != null && !editItem.cover.isRecycled();
			boolean hasImagePath = !TextUtils.isEmpty(editItem.imagePath);
			boolean hasImageUrl = !TextUtils.isEmpty(editItem.imageUrl);

			// The placeholder and image states switch backgrounds and text colours together, so
			// each branch sets every one of them to undo what a previous bind left behind.
			if (!hasCover && !hasImagePath && !hasImageUrl) {
				// No image — show placeholder
				editHolder.coverImage.setImageBitmap(null);
				editHolder.imageContainer.setBackgroundDrawable(this.topRoundedBg);
				editHolder.imageContainer.setVisibility(View.VISIBLE);
				editHolder.coverBlur.setVisibility(View.GONE);
				editHolder.removeButton.setVisibility(View.GONE);
				editHolder.editContainer.setBackgroundDrawable(this.editHintBg);
				editHolder.passageEdit.setTextColor(VoiceCardHelper.getTextColorDark());
				editHolder.confirmButton.setTextColor(VoiceCardHelper.getTextColorGray());
				editHolder.songText.setTextColor(VoiceCardHelper.getTextColorGray());
			} else {
				// Has image
				if (hasCover) {
					editHolder.coverImage.setImageBitmap(editItem.cover);
				} else if (hasImagePath) {
					com.bumptech.glide.Glide.with(this.context).load(editItem.imagePath).placeholder(this.roundedBg)
							.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{this.circleCrop, this.roundedCorners})
							.into(editHolder.coverImage);
				} else {
					// Reached only when imageUrl is the one non-empty source.
					String url = VoiceCardHelper.buildUrl(editItem.imageUrl, true);
					com.bumptech.glide.Glide.with(this.context).load(url).placeholder(this.roundedBg)
							.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{this.circleCrop, this.roundedCorners})
							.into(editHolder.coverImage);
				}
				editHolder.imageContainer.setVisibility(View.GONE);
				editHolder.coverBlur.setVisibility(View.VISIBLE);
				editHolder.removeButton.setVisibility(View.VISIBLE);
				editHolder.editContainer.setBackgroundDrawable(this.editItemBg);
				editHolder.passageEdit.setTextColor(Color.WHITE);
				editHolder.confirmButton.setTextColor(this.context.getResources().getColor(R.color
						.afu));
				editHolder.songText.setTextColor(this.context.getResources().getColor(R.color.afu));
			}

			if (!TextUtils.isEmpty(editItem.passageText)) {
				editHolder.passageEdit.setText(editItem.passageText);
			} else {
				editHolder.passageEdit.setText("");
			}

			// Puts the cursor after the restored text so typing continues at the end.
			editHolder.passageEdit.setSelection(editHolder.passageEdit.getText().length());

			// The song line needs both song and singer; otherwise it is hidden but keeps its
			// space.
			if (editItem.passage != null && !TextUtils.isEmpty(editItem.passage.getSong()) && !TextUtils.isEmpty(editItem.passage.getSinger())) {
				editHolder.songText.setVisibility(View.VISIBLE);
				editHolder.songText.setText(String.format("%s-%s", editItem.passage.getSong(), editItem.passage.getSinger()));
			} else {
				editHolder.songText.setVisibility(View.INVISIBLE);
			}
		}

		// Edit cards always use the single-card size, and the params are touched only when the
		// height differs.
		ViewGroup.LayoutParams layoutParams = editHolder.root.getLayoutParams();
		if (layoutParams != null && layoutParams.height != this.singleCardSize) {
			layoutParams.width = this.singleCardSize;
			layoutParams.height = this.singleCardSize;
		}

		editHolder.removeButton.setOnClickListener(this.clickListener);
		editHolder.playIcon.setOnClickListener(this.clickListener);
		editHolder.confirmButton.setOnClickListener(this.clickListener);
		editHolder.coverImage.setOnClickListener(this.clickListener);
		// Rebinding the shared watcher makes afterTextChanged update this holder's song line.
		this.passageWatcher.bindHolder(editHolder);
		// Removing before adding keeps the watcher registered once on an EditText that is bound
		// again.
		editHolder.passageEdit.removeTextChangedListener(this.passageWatcher);
		editHolder.passageEdit.addTextChangedListener(this.passageWatcher);
		// Focus goes to the passage field on every bind of the edit card.
		editHolder.passageEdit.requestFocus();
	}

	/**
	 * Sizes the card from the total item count and then fills cover, label, duration, passage and
	 * the status strip. For example, a size of 300 and a bottomHeight of 120 give a 300 by 300
	 * info area and a container 420 high. Status 0 uses reviewingBg with gray text, and statuses 1
	 * and 2 use inUseBg with deep blue text.
	 */
	private void bindStatusItem(VoiceCardItem item, RecyclerView.ViewHolder holder) {
		StatusViewHolder statusHolder = (StatusViewHolder) holder;
		if (item instanceof StatusItem) {
			VoiceCardStatusBean bean = ((StatusItem) item).status;
			// One card takes the wide single size and two or more take the compact size.
			boolean isMulti = getItems().size() > 1;

			ViewGroup.LayoutParams infoLayoutParams = statusHolder.infoLayout.getLayoutParams();
			ViewGroup.LayoutParams maskLayoutParams = statusHolder.coverMask.getLayoutParams();
			ViewGroup.LayoutParams containerLayoutParams = statusHolder.container.getLayoutParams();

			if (!isMulti) {
				int size = this.singleCardSize;
				infoLayoutParams.height = size;
				infoLayoutParams.width = size;
				maskLayoutParams.width = size;
				containerLayoutParams.height = this.bottomHeight + size;
			} else {
				int size = this.multiCardSize;
				infoLayoutParams.height = size;
				infoLayoutParams.width = size;
				maskLayoutParams.width = size;
				containerLayoutParams.height = this.bottomHeight + size;
			}

			if (bean != null) {
				com.bumptech.glide.Glide.with(this.context)
						.load(VoiceCardHelper.buildUrl(bean.getImage(), true))
						.placeholder(this.topRoundedBg)
						.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{this.circleCrop, this.roundedCornersTopOnly})
						.into(statusHolder.cover);

				if (CollectionUtils.isNotEmpty(bean.getLabels())) {
					statusHolder.labelText.setVisibility(View.VISIBLE);
					statusHolder.labelText.setText((CharSequence) bean.getLabels().get(0));
				} else {
					statusHolder.labelText.setVisibility(View.INVISIBLE);
				}

				// Duration comes from the bean here; updateDuration can later overwrite the text
				// without rebinding.
				Long duration = bean.getDuration();
				statusHolder.durationText.setText(KuqunUtils.formatDurationSeconds(duration));

				if (!TextUtils.isEmpty(bean.getPassage())) {
					statusHolder.passageText.setText(bean.getPassage());
				}

				// Each status branch sets the mask height to bottomHeight, except status 2 with an
				// audit message.
				if (bean.getStatus() == 0) {
					statusHolder.statusText.setText("正在审核中");
					statusHolder.statusText.setTextColor(VoiceCardHelper.getTextColorGray());
					maskLayoutParams.height = this.bottomHeight;
					statusHolder.coverMask.setBackgroundDrawable(this.reviewingBg);
				} else if (bean.getStatus() == 1 || bean.getStatus() == 2) {
					if (bean.getStatus() == 1) {
						statusHolder.statusText.setText("当前声音名片使用中");
						maskLayoutParams.height = this.bottomHeight;
					}

					if (bean.getStatus() == 2) {
						boolean hasMsg = !TextUtils.isEmpty(bean.getAuditMsg());
						statusHolder.statusText.setText(hasMsg ? bean.getAuditMsg() : "审核不通过");
						// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the strip grows to fit the
						// audit message; without one it keeps the fixed bottomHeight.
						maskLayoutParams.height = hasMsg ? -2 : this.bottomHeight;
					}

					statusHolder.statusText.setTextColor(VoiceCardHelper.getDeepBlueColor());
					statusHolder.coverMask.setBackgroundDrawable(this.inUseBg);
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	// 1 = editable card, 2 = submitted card
	@Override
	public int getItemViewType(int position) {
		// A null element yields type 0, which onCreateViewHolder does not handle.
		VoiceCardItem item = this.items.get(position);
		if (item != null) {
			return item.isEditItem ? 1 : 2;
		}
		return 0;
	}

	/**
	 * Leaves exactly one blank EditItem in the list.
	 */
	public void resetWithEditCard() {
		clearItems();
		addItem(new EditItem());
	}

	/**
	 * Replaces the list with the single item that VoiceCardHelper builds from the bean.
	 */
	public void setModifyBean(VoiceCardModifyBean bean) {
		clearItems();
		addItem(VoiceCardHelper.toCardInfo(bean));
	}

	/**
	 * Builds the new items before clearing, so a null list leaves the current cards untouched.
	 * Null beans still become StatusItems with a null status.
	 */
	public void replaceCards(List<VoiceCardStatusBean> list) {
		if (list == null) return;
		List<VoiceCardItem> newItems = new ArrayList<>();
		for (VoiceCardStatusBean bean : list) {
			StatusItem statusItem = new StatusItem();
			statusItem.status = bean;
			newItems.add(statusItem);
		}
		clearItems();
		appendItems(newItems);
	}

	/**
	 * Skips an item already in the list; VoiceCardItem does not override equals, so only the same
	 * instance counts as present.
	 */
	private void addItem(VoiceCardItem item) {
		if (!this.items.contains(item)) {
			this.items.add(item);
			notifyDataSetChanged();
		}
	}

	private void appendItems(List<VoiceCardItem> list) {
		this.items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Shows the given duration on a status holder and ignores any other holder type.
	 */
	public void updateDuration(RecyclerView.ViewHolder holder, long duration) {
		if (holder instanceof StatusViewHolder) {
			((StatusViewHolder) holder).durationText.setText(KuqunUtils.formatDurationSeconds(duration));
		}
	}

	/**
	 * Reformats the duration stored on the item at position; positions without a StatusItem or
	 * with a null status leave the text unchanged.
	 */
	public void updateDuration(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof StatusViewHolder) {
			VoiceCardItem item = getItem(position);
			if (item instanceof StatusItem && ((StatusItem) item).status != null) {
				((StatusViewHolder) holder).durationText.setText(KuqunUtils.formatDurationSeconds(((StatusItem) item).status.getDuration()));
			}
		}
	}

	/**
	 * Stores a suggested passage in the edit card without redrawing it. It returns false while the
	 * user is mid-edit, when the list is empty, when the bean is null or when there is no edit
	 * card. Call it before bindPassage: the watcher then sees text equal to the new suggestion and
	 * keeps it instead of blanking it.
	 */
	public boolean setPassage(KuqunVoiceCardPassageEntity.PassageBean bean) {
		if (this.passageChanging) {
			return false;
		}
		if (!CollectionUtils.isNotEmpty(getItems()) || bean == null) {
			return false;
		}
		EditItem editItem = getEditItem();
		if (editItem == null) {
			return false;
		}
		editItem.passage = bean;
		// Replacing text the card already had counts as an edit, but filling an empty card does
		// not.
		if (!TextUtils.isEmpty(editItem.passageText)) {
			this.edited = true;
		}
		editItem.passageText = bean.getPassage();
		return true;
	}

	/**
	 * Shows the suggestion on an edit holder; setText here runs the shared watcher, which compares
	 * the text with the passage stored by setPassage.
	 */
	public void bindPassage(RecyclerView.ViewHolder holder, KuqunVoiceCardPassageEntity.PassageBean bean) {
		if (holder instanceof EditViewHolder && bean != null) {
			if (!TextUtils.isEmpty(bean.getSong()) && !TextUtils.isEmpty(bean.getSinger())) {
				((EditViewHolder) holder).songText.setVisibility(View.VISIBLE);
				((EditViewHolder) holder).songText.setText(String.format("%s-%s", bean.getSong(),
						bean.getSinger()));
			} else {
				((EditViewHolder) holder).songText.setVisibility(View.INVISIBLE);
			}
			if (DebugLog.isEnabled()) {
				DebugLog.log("voicecard ", "setEditPassage:" + bean.getPassage());
			}
			((EditViewHolder) holder).passageEdit.setText(bean.getPassage());
			((EditViewHolder) holder).passageEdit.setSelection(((EditViewHolder) holder).passageEdit.getText().length());
		}
	}

	/**
	 * Empty paths are ignored. The local path is still shown only when no in-memory cover bitmap
	 * is set, because bindEditItem prefers the bitmap.
	 */
	public void setEditImage(String path) {
		if (!TextUtils.isEmpty(path)) {
			EditItem editItem = getEditItem();
			if (editItem != null) {
				editItem.imagePath = path;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Does not notify, since bindEditItem shows neither the audio path nor the duration.
	 */
	public void setEditAudio(String path, long duration) {
		if (!TextUtils.isEmpty(path)) {
			EditItem editItem = getEditItem();
			if (editItem != null) {
				editItem.audioPath = path;
				editItem.duration = duration;
			}
		}
	}

	/**
	 * A null or recycled bitmap is ignored, because bindEditItem would skip it anyway.
	 */
	public void setEditBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			EditItem editItem = getEditItem();
			if (editItem != null) {
				editItem.cover = bitmap;
				notifyDataSetChanged();
			}
		}
	}

	public void clearEditAudio() {
		EditItem editItem = getEditItem();
		if (editItem != null) {
			editItem.audioPath = "";
			editItem.duration = 0L;
		}
	}

	/**
	 * Used before each full replacement; the notify keeps the RecyclerView in step with the empty
	 * list.
	 */
	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns null for out-of-range positions instead of throwing, which the position-based
	 * getters rely on.
	 */
	public VoiceCardItem getItem(int position) {
		if (position >= 0 && position < this.items.size()) {
			return this.items.get(position);
		}
		return null;
	}

	/**
	 * Returns the first EditItem found, or null when the list holds none.
	 */
	public EditItem getEditItem() {
		if (CollectionUtils.isNotEmpty(this.items)) {
			for (VoiceCardItem item : this.items) {
				if (item instanceof EditItem) {
					return (EditItem) item;
				}
			}
		}
		return null;
	}

	/**
	 * Copies the stored audio and image values as they are, without buildUrl, together with
	 * passage and duration; it returns null for edit cards or a null status.
	 */
	public VoiceCardModifyBean buildModifyBean(int position) {
		VoiceCardItem item = getItem(position);
		if (item instanceof StatusItem && ((StatusItem) item).status != null) {
			VoiceCardModifyBean bean = new VoiceCardModifyBean();
			StatusItem statusItem = (StatusItem) item;
			bean.audioUrl = statusItem.status.getAudio();
			bean.imageUrl = statusItem.status.getImage();
			bean.passage = statusItem.status.getPassage();
			bean.duration = statusItem.status.getDuration();
			return bean;
		}
		return null;
	}

	public List<VoiceCardItem> getItems() {
		return this.items;
	}

	public int getSize() {
		return this.items.size();
	}

	/**
	 * -1 marks a position with no StatusItem or no status bean.
	 */
	public int getStatus(int position) {
		VoiceCardItem item = getItem(position);
		if (item instanceof StatusItem && ((StatusItem) item).status != null) {
			return ((StatusItem) item).status.getStatus();
		}
		return -1;
	}

	public BigInteger getCardId(int position) {
		if (position >= 0 && position < this.items.size()) {
			VoiceCardItem item = this.items.get(position);
			if (item instanceof StatusItem) {
				StatusItem statusItem = (StatusItem) item;
				if (statusItem.status != null) {
					return statusItem.status.getCardId();
				}
			}
		}
		return null;
	}

	/**
	 * For a status card, returns the audio URL from buildUrl and the stored duration. For the edit
	 * card, a local audioPath wins over the remote URL; for example, an empty audioPath with a set
	 * audioUrl returns buildUrl(audioUrl, false) and the edit card's duration.
	 */
	public Pair<String, Long> getAudioInfo(int position) {
		if (position >= 0 && position < this.items.size()) {
			VoiceCardItem item = this.items.get(position);
			if (item instanceof StatusItem) {
				StatusItem statusItem = (StatusItem) item;
				if (statusItem.status != null) {
					String audioPath = VoiceCardHelper.buildUrl(statusItem.status.getAudio(), false);
					Long duration = statusItem.status.getDuration();
					return new Pair<>(audioPath, duration);
				}
			} else if (item instanceof EditItem) {
				EditItem editItem = (EditItem) item;
				String path = !TextUtils.isEmpty(editItem.audioPath) ? editItem.audioPath :
						VoiceCardHelper.buildUrl(editItem.audioUrl, false);
				return new Pair<>(path, editItem.duration);
			}
		}
		return null;
	}

	/**
	 * True when the edited flag is set or a non-empty originalPassage differs from the current
	 * text; an empty originalPassage leaves only the flag, so "a" against "b" counts, while ""
	 * never does.
	 */
	public boolean hasPendingChanges() {
		EditItem editItem = getEditItem();
		return editItem != null && (this.edited || (!TextUtils.isEmpty(editItem.originalPassage)
				&& !editItem.originalPassage.equals(editItem.passageText)));
	}

	/**
	 * Lets callers clear the flag that the watcher and setPassage set.
	 */
	public void setEdited(boolean value) {
		this.edited = value;
	}

	/**
	 * Rebuilds the colour-based drawables before redrawing so newly bound views pick up the
	 * current colours.
	 */
	public void refresh() {
		initDrawables();
		notifyDataSetChanged();
	}

	/**
	 * Builds every background from the current helper colours. Rounding is on the top corners only
	 * (first four entries), on all corners, or on the bottom corners only (last four entries).
	 */
	private void initDrawables() {
		float radius = DisplayUtils.dpToPx(6.0f);
		int bgColor = SkinColorUtils.applyAlpha(VoiceCardHelper.getTextColorGray(), 0.2f);
		this.topRoundedBg = KuqunViewUtils.createRoundRectDrawable(bgColor, new float[]{radius, radius, radius,
				radius, 0.0f, 0.0f, 0.0f, 0.0f});
		this.roundedBg = KuqunViewUtils.createRoundRectDrawable(bgColor, new float[]{radius, radius, radius,
				radius, radius, radius, radius, radius});
		int textDark = VoiceCardHelper.getTextColorDark();
		int blueColor = VoiceCardHelper.getBlueColor();
		float bottomRadius = DisplayUtils.dpToPx(6.0f);
		float[] bottomRadii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, bottomRadius, bottomRadius,
				bottomRadius, bottomRadius};
		this.reviewingBg = KuqunViewUtils.createRoundRectDrawable(SkinColorUtils.applyAlpha(textDark, 0.06f),
				bottomRadii);
		this.inUseBg = KuqunViewUtils.createRoundRectDrawable(SkinColorUtils.applyAlpha(blueColor, 0.06f),
				bottomRadii);
		this.editHintBg = KuqunViewUtils.createRoundRectDrawable(SkinColorUtils.applyAlpha(textDark, 0.06f),
				bottomRadii);
		// Uses a colour resource from the context, which is why the constructor assigns context
		// first.
		this.editItemBg = KuqunViewUtils.createRoundRectDrawable(this.context.getResources().getColor(R.color.afo),
				bottomRadii);
	}

	/**
	 * Pixel sizes for cards and the bottom strip, recomputed by refreshData.
	 */
	private void initSizes() {
		this.multiCardSize = VoiceCardHelper.getCompactWidth(this.context);
		this.singleCardSize = VoiceCardHelper.getFrameWidth(this.context);
		this.bottomHeight = DisplayUtils.dpToPx(40.0f);
		this.labelHeight = DisplayUtils.dpToPx(50.0f);
	}

	/**
	 * Recomputes sizes but not drawables; refresh does the opposite.
	 */
	@Override
	public void refreshData() {
		initSizes();
		notifyDataSetChanged();
	}
}
