/*
 * Renders a location message row in the group chat list. createView builds the shared base row and
 * inflates one of two bubble layouts into its bubble container, chosen by whether the sender is
 * another user. getViewHolder caches a LocationViewHolder in the view's tag. bindView fills in the
 * address, map thumbnail, frame style and sender details. Tapping the map image reaches onClick,
 * which reads back the entity that bindView stored on that image, so a tap only works after the
 * row has been bound.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunLocationMessage;
import com.zaltatro.android.kuqun.kuqunchat.LocationMapFragment;
import com.zaltatro.android.kuqun.kuqunchat.event2.KuqunLocationInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler.MemberActionListener;
import com.zaltatro.android.msgchat.delegate.BaseMsgDelegate;
import com.zaltatro.common.msgcenter.commonui.delegate.ItemDelegate;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.utils.UrlUtils;

public class KuqunLocationMsgDelegate extends BaseMsgDelegate<KuqunMsgEntityForUI> implements View.OnClickListener {
    /**
     * Serves as the Glide load lifecycle and as the navigator that opens the map page.
     */
    private DelegateFragment fragment;
    /**
     * May be null; every use checks for null first, so avatar taps then do nothing.
     */
    private MemberActionListener memberListener;

    public KuqunLocationMsgDelegate(Context context, MsgChatAdapter adapter, DelegateFragment fragment, MemberActionListener memberListener) {
        super(context, adapter);
        this.fragment = fragment;
        this.memberListener = memberListener;
    }

    @Override
    public View createView(LayoutInflater inflater, KuqunMsgEntityForUI entity) {
        // The base row must contain the bubble parent container, because the chosen layout is
        // inflated into it as a child.
        View root = super.createBaseView(inflater, entity);
        ViewGroup timeView = (ViewGroup) root.findViewById(R.id.kuqun_chat_row_bubble_parent);
        // A null entity goes to the else branch, the same one used for messages from other users.
        if (entity != null && !entity.isOtherUser()) {
            inflater.inflate(R.layout.w, timeView);
        } else {
            inflater.inflate(R.layout.p, timeView);
        }
        return root;
    }

    public ItemDelegate.ItemViewHolder getViewHolder(View view) {
        // Listeners are attached only when a holder is first created, so recycled rows reuse them
        // rather than stacking new ones; clicks on the map image are handled by this delegate's
        // onClick.
        LocationViewHolder holder = (LocationViewHolder) view.getTag();
        if (holder == null) {
            holder = new LocationViewHolder(view);
            holder.mapImage.setOnClickListener(this);
            holder.mapImage.setOnLongClickListener(longClickListener);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(ItemDelegate.ItemViewHolder holder, KuqunMsgEntityForUI entity, int position) {
        super.bindView(holder, entity, position);
        LocationViewHolder locationHolder = (LocationViewHolder) holder;
        // Runs after the base bind, so that the bubble background and padding are cleared for
        // location rows on every bind, including recycled ones.
        locationHolder.bubbleView.setBackgroundDrawable(null);
        locationHolder.bubbleView.setPadding(0, 0, 0, 0);
        // The detail must be a KuqunLocationMessage; any other type throws ClassCastException
        // here.
        KuqunLocationMessage message = (KuqunLocationMessage) entity.getDetail();
        if (!TextUtils.isEmpty(message.getAddress())) {
            locationHolder.addressView.setText(message.getAddress());
        } else {
            // Clearing the text keeps a recycled row from showing the previous message's address.
            locationHolder.addressView.setText(null);
        }
        // Stores the entity on the image so onClick can tell which message was tapped.
        locationHolder.mapImage.setTag(entityTagKey, entity);
        // Messages from others can only use the remote URL; your own messages prefer a usable
        // local file, then the URL, then the placeholder.
        if (entity.isOtherUser()) {
            if (!TextUtils.isEmpty(message.getImageUrl())) {
                // The source last loaded into this image is kept under the kuqun_chat_audio_url
                // tag key; for example, rebinding with the same URL finds it equal and skips a
                // second Glide load.
                String tag = (String) locationHolder.mapImage.getTag(com.zaltatro.android.kuqun.R.id.kuqun_chat_audio_url);
                if (!message.getImageUrl().equals(tag)) {
                    locationHolder.mapImage.setTag(com.zaltatro.android.kuqun.R.id.kuqun_chat_audio_url, message.getImageUrl());
                    com.bumptech.glide.Glide.with(fragment).load(message.getImageUrl()).placeholder(2130837772).into(locationHolder.mapImage);
                }
            } else {
                // Resetting the tag makes sure the next non-empty URL bound to this recycled image
                // is loaded rather than skipped.
                locationHolder.mapImage.setTag(com.zaltatro.android.kuqun.R.id.kuqun_chat_audio_url, null);
                locationHolder.mapImage.setImageResource(2130837772);
            }
        } else {
            // The local path is used only if it passes both the path check and the availability
            // check.
            if (UrlUtils.isValidPath(message.getImagePath())
                    && UrlUtils.isAvailable(message.getImagePath())
                    ) {
                String tag = (String) locationHolder.mapImage.getTag(com.zaltatro.android.kuqun.R.id.kuqun_chat_audio_url);
                if (!message.getImagePath().equals(tag)) {
                    locationHolder.mapImage.setTag(com.zaltatro.android.kuqun.R.id.kuqun_chat_audio_url, message.getImagePath());
                    KuqunChatUtils.loadImageInto(message.getImagePath(),
                            locationHolder.mapImage,
                            2130837772,
                            fragment);
                }
            } else if (!TextUtils.isEmpty(message.getImageUrl())) {
                String tag = (String) locationHolder.mapImage.getTag(com.zaltatro.android.kuqun.R.id.kuqun_chat_audio_url);
                if (!message.getImageUrl().equals(tag)) {
                    locationHolder.mapImage.setTag(com.zaltatro.android.kuqun.R.id.kuqun_chat_audio_url, message.getImageUrl());
                    com.bumptech.glide.Glide.with(fragment).load(message.getImageUrl()).placeholder(2130837772).into(locationHolder.mapImage);
                }
            } else {
                locationHolder.mapImage.setTag(com.zaltatro.android.kuqun.R.id.kuqun_chat_audio_url, null);
                locationHolder.mapImage.setImageResource(2130837772);
            }
        }
        // This sets a default frame by sender; the role branches below set it again when a member
        // is found.
        if (entity.isOtherUser()) {
            KuQunUtils.setFrameStyle(locationHolder.frameView, null, false);
        } else {
            KuQunUtils.setFrameStyle(locationHolder.frameView, null, true);
        }
        // The lookup may return null; the listeners below capture whatever value it returns.
        final KuQunMember member = KuqunMemberHelper.getMember(entity.uid);
        // New listeners are created on each bind so that they refer to the member of the row's
        // current message, which may be null.
        locationHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberListener != null) {
                    memberListener.onMemberRemove(member);
                }
            }
        });
        locationHolder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (memberListener != null) {
                    memberListener.onMemberBlock(member);
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
        // Clears both labels so a recycled row never keeps the previous sender's name or role tag.
        locationHolder.nameView.setText("");
        locationHolder.tagView.setText("");
        if (member != null) {
            locationHolder.nameView.setVisibility(View.VISIBLE);
            locationHolder.tagView.setVisibility(View.VISIBLE);
            // A plain member has its tag hidden. An admin or owner gets a role label. Only an
            // owner's message from another user gets the HIGHLIGHT frame. A role that matches none
            // of the three leaves the tag visible but empty.
            if (KuqunRoleUtils.isMember(member.getRole())) {
                locationHolder.tagView.setVisibility(View.GONE);

                if (entity.isOtherUser()) {
                    KuQunUtils.setFrameStyle(locationHolder.frameView, null, false);
                } else {
                    KuQunUtils.setFrameStyle(locationHolder.frameView, null, true);
                }
            } else if (KuqunRoleUtils.isAdmin(member.getRole())) {
                locationHolder.tagView.setText("管理员");

                if (entity.isOtherUser()) {
                    KuQunUtils.setFrameStyle(locationHolder.frameView, null, false);
                } else {
                    KuQunUtils.setFrameStyle(locationHolder.frameView, null, true);
                }
            } else if (KuqunRoleUtils.isOwner(member.getRole())) {
                locationHolder.tagView.setText("群主");

                if (entity.isOtherUser()) {
                    KuQunUtils.setFrameStyle(locationHolder.frameView, SkinColorKey.HIGHLIGHT, false);
                } else {
                    KuQunUtils.setFrameStyle(locationHolder.frameView, null, true);
                }
            }

            // Gender 1 and gender 0 each show their own icon; any other value hides the icon.
            if (member.getGender() == 1) {
                locationHolder.sexIcon.setVisibility(View.VISIBLE);
                locationHolder.sexIcon.setImageResource(R.drawable.c8);
            } else if (member.getGender() == 0) {
                locationHolder.sexIcon.setVisibility(View.VISIBLE);
                locationHolder.sexIcon.setImageResource(R.drawable.c9);
            } else {
                locationHolder.sexIcon.setVisibility(View.GONE);
            }
            locationHolder.showAvatar(member.getAvatarUrl());
        } else {
            // With no member record, the role tag is hidden and the default avatar is shown.
            locationHolder.tagView.setVisibility(View.GONE);
            locationHolder.showDefaultAvatar();
        }
        // The display name comes from the uid and the entity whether or not a member was found,
        // replacing the text cleared above.
        String nameText = KuqunChatUtils.resolveDisplayName(entity.uid, entity);
        locationHolder.nameView.setText(nameText);
    }

    /**
     * Looks up the row's child views once, so rebinding does not search the view tree again.
     */
    private static class LocationViewHolder extends BaseMsgDelegate.MsgViewHolder {

        TextView nameView;
        TextView tagView;
        TextView addressView;
        ImageView sexIcon;
        ViewGroup bubbleView;
        ViewGroup frameView;
        ImageView mapImage;

        public LocationViewHolder(View root) {
            super(root);
            nameView = (TextView) root.findViewById(R.id.aa);
            tagView = (TextView) root.findViewById(R.id.ba);
            addressView = (TextView) root.findViewById(R.id.b9);
            sexIcon = (ImageView) root.findViewById(R.id.bb);
            bubbleView = (ViewGroup) root.findViewById(R.id.kuqun_chat_row_bubble_parent);
            frameView = (ViewGroup) root.findViewById(R.id.b5);
            mapImage = (ImageView) root.findViewById(R.id.b8);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the map image is handled; clicks from any other view are ignored.
        if (viewId == R.id.b8) {
            KuqunMsgEntityForUI entity = (KuqunMsgEntityForUI) v.getTag(
                    entityTagKey);
            if (null != entity) {
                // Rebuilds the message from the entity's raw message rather than reusing the
                // detail object set up at bind time.
                KuqunLocationMessage message = new KuqunLocationMessage(entity.message);
                KuqunLocationInfo info = new KuqunLocationInfo();
                info.setImagePath(message.getImagePath());
                info.setAddress(message.getAddress());
                double latitude = 0;
                double longitude = 0;
                // Null or non-numeric coordinates throw and are caught, and a failed value stays
                // 0. For example, latitude "39.9" with an empty longitude gives 39.9 and 0, while
                // a bad latitude leaves both at 0 because longitude is never parsed.
                try {
                    latitude = Double.valueOf(message.getLatitude());
                    longitude = Double.valueOf(message.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info.setLatitude(latitude);
                info.setLongitude(longitude);
                Bundle bundle = new Bundle();
                // The location info is passed to LocationMapFragment serialized under the key
                // "info".
                bundle.putSerializable("info", info);
                fragment.startFragment(LocationMapFragment.class, bundle);
            }
        }
    }
}
