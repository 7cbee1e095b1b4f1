// Stand-in for the host app's TitleBarDelegate: the host is not part of this module; only what the module calls.
// A real title bar: back, title, right text and icon buttons; the host activity shows it above the fragment.
package com.zaltatro.android.common.delegate;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarDelegate extends TitleDelegate {
    private DelegateFragment fragment;
    private LinearLayout bar;
    private ImageView backView;
    private TextView titleView;
    private ImageView titleIcon;
    private TextView rightTextView;
    private ImageView searchView;
    private ImageView shareView;
    private ImageView menuView;
    private ImageView customButtonView;
    private CharSequence title = "";
    private boolean overContent;
    private static final int BAR_COLOR = 0xFF1E88E5;
    private Object onBackClickListener;
    private Object onTitleClickListener;
    private Object onRightClickListener;
    private Object onSearchClickListener;
    private Object onShareClickListener;
    private Object onMenuListener;
    private Object onCustomButtonClickListener;
    private Object onCreateClickListener;
    public TitleBarDelegate() {
    }
    public TitleBarDelegate(DelegateFragment fragment) {
        this.fragment = fragment;
    }
    /** The bar's view, made on first use with the given context. */
    public View getView(Context context) {
        if (bar == null) {
            build(context);
        }
        return bar;
    }
    private Context context() {
        if (fragment != null && fragment.getActivity() != null) {
            return fragment.getActivity();
        }
        return com.zaltatro.common.app.KGCommonApplication.getContext();
    }
    private void ensure() {
        if (bar == null) {
            build(context());
        }
    }
    private void build(Context c) {
        bar = new LinearLayout(c) {
            /** A bar with nothing on it (no back, title or button) takes no room: the page's own bar (a search bar) is its title bar. */
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(widthSpec, heightSpec);
                boolean empty = true;
                for (int i = 0; i < getChildCount(); i++) {
                    View v = getChildAt(i);
                    empty &= v.getVisibility() != View.VISIBLE || (v == titleView && titleView.length() == 0);
                }
                if (empty) {
                    setMeasuredDimension(getMeasuredWidth(), 0);
                }
            }
            /** The title's icon stands right beside the title's words, in the room the title leaves after them. */
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                int x = titleView.getLeft() + titleView.getPaddingLeft() + titleView.getPaddingRight() + (int) titleView.getPaint().measureText(titleView.getText(), 0, titleView.length());
                titleIcon.offsetLeftAndRight(Math.min(x, titleView.getRight()) + ((LinearLayout.LayoutParams) titleIcon.getLayoutParams()).leftMargin - titleIcon.getLeft());
            }
        };
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(BAR_COLOR);
        int pad = (int) (8 * c.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        backView = new ImageView(c);
        backView.setImageDrawable(glyph("<"));
        int size = (int) (24 * c.getResources().getDisplayMetrics().density);
        bar.addView(backView, new LinearLayout.LayoutParams(size, size));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackClickListener instanceof OnBackClickListener) {
                    ((OnBackClickListener) onBackClickListener).onBackClick(v);
                } else if (fragment != null) {
                    fragment.finish();
                }
            }
        });
        titleView = new TextView(c);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setText(title);
        titleView.setPadding(pad, 0, pad, 0);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object l = onTitleClickListener;
                if (l instanceof OnTitleClickListener) {
                    ((OnTitleClickListener) l).onTitleClick(v);
                } else if (l instanceof TitleClickListener) {
                    ((TitleClickListener) l).onTitleClick(v);
                    ((TitleClickListener) l).onClick(v);
                } else if (l instanceof OnTitleButtonClickListener) {
                    ((OnTitleButtonClickListener) l).onTitleButtonClick(v);
                    ((OnTitleButtonClickListener) l).onClick(v);
                } else if (l instanceof View.OnClickListener) {
                    ((View.OnClickListener) l).onClick(v);
                }
            }
        });
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        titleIcon = icon(c, "v");
        titleIcon.setOnClickListener(v -> titleView.performClick());
        searchView = icon(c, "搜索");
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchClickListener instanceof OnSearchClickListener) {
                    ((OnSearchClickListener) onSearchClickListener).onSearchClick(v);
                }
            }
        });
        shareView = icon(c, "分享");
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareClickListener instanceof OnShareClickListener) {
                    ((OnShareClickListener) onShareClickListener).onShareClick(v);
                }
            }
        });
        customButtonView = icon(c, "+");
        customButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCustomButtonClickListener instanceof OnCustomButtonClickListener) {
                    ((OnCustomButtonClickListener) onCustomButtonClickListener).onCustomButtonClick(v);
                } else if (onCreateClickListener instanceof OnCreateClickListener) {
                    ((OnCreateClickListener) onCreateClickListener).onCreateClick(v);
                }
            }
        });
        menuView = icon(c, "=");
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick(v);
            }
        });
        rightTextView = new TextView(c);
        // the right text is also the bar's menu text (getMenuTextView), the title menu button
        rightTextView.setId(com.zaltatro.android.kuqun.R.id.title_menu_button);
        rightTextView.setTextColor(Color.WHITE);
        // the host's right text reads 保存 until a page gives it its own word
        rightTextView.setText("保存");
        rightTextView.setVisibility(View.GONE);
        rightTextView.setPadding(pad, 0, 0, 0);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object l = onRightClickListener;
                if (l instanceof OnRightTextClickListener) {
                    ((OnRightTextClickListener) l).onRightTextClick(v);
                } else if (l instanceof OnRightClickListener) {
                    ((OnRightClickListener) l).onRightClick(v);
                } else if (l instanceof OnRightButtonClickListener) {
                    ((OnRightButtonClickListener) l).onRightButtonClick(v);
                } else if (l instanceof View.OnClickListener) {
                    ((View.OnClickListener) l).onClick(v);
                } else if (l == null) {
                    // the host's title button listeners hear the bar's buttons' clicks (onClick): the right text
                    // ("保存", "发布") is one of them
                    Object t = onTitleClickListener;
                    if (t instanceof TitleClickListener) {
                        ((TitleClickListener) t).onClick(v);
                    } else if (t instanceof OnTitleButtonClickListener) {
                        ((OnTitleButtonClickListener) t).onClick(v);
                    }
                }
            }
        });
        bar.addView(rightTextView);
    }
    private void menuClick(View v) {
        Object l = onMenuListener;
        if (l instanceof OnMenuListener) {
            ((OnMenuListener) l).onMenuClick(v);
        } else if (l instanceof OnDropDownMenuListener) {
            ((OnDropDownMenuListener) l).onMenuButtonClick(v);
        } else if (l instanceof OnRightButtonClickListener) {
            ((OnRightButtonClickListener) l).onRightButtonClick(v);
        } else if (l instanceof TitleDelegate.OnMenuClickListener) {
            ((TitleDelegate.OnMenuClickListener) l).onMenuButtonClick(v);
        } else if (onRightClickListener instanceof OnRightClickListener) {
            // the right icon (setRightIconResource) is this button: its tap goes to setOnRightClickListener's listener
            ((OnRightClickListener) onRightClickListener).onRightClick(v);
        }
    }
    private static int vis(boolean b) {
        return b ? View.VISIBLE : View.GONE;
    }
    public java.lang.Object setTitle(java.lang.String title) {
        return setTitle((CharSequence) title);
    }
    public java.lang.Object setTitle(CharSequence text) {
        title = text == null ? "" : text;
        if (titleView != null) {
            titleView.setText(title);
            titleView.requestLayout();
        }
        return null;
    }
    public java.lang.Object setTitle(int resId) {
        Context c = context();
        return setTitle(c == null ? "" : c.getString(resId));
    }
    public java.lang.Object setTitleRes(int resId) {
        return setTitle(resId);
    }
    public java.lang.Object setTitleText(java.lang.String titleText) {
        return setTitle(titleText);
    }
    public java.lang.String getTitle() {
        return title == null ? null : title.toString();
    }
    public TextView getTitleText() {
        ensure();
        return titleView;
    }
    public java.lang.Object setTitleColor(int titleColor) {
        ensure();
        titleView.setTextColor(titleColor);
        return null;
    }
    public java.lang.Object setTitleTextColor(int titleColor) {
        return setTitleColor(titleColor);
    }
    /** A hidden title keeps its place, so the buttons stay at the bar's right. */
    public java.lang.Object setTitleVisible(boolean titleVisible) {
        ensure();
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.INVISIBLE);
        return null;
    }
    public java.lang.Object setTitleVisibility(int titleVisibility) {
        ensure();
        titleView.setVisibility(titleVisibility);
        return null;
    }
    public ImageView getTitleIcon() {
        ensure();
        return titleIcon;
    }
    /** The search icon that setSearchIconVisible shows. */
    public ImageView getSearchIcon() {
        ensure();
        return searchView;
    }
    public View getTitleBarView() {
        ensure();
        return bar;
    }
    public java.lang.Object setTitleBarVisible(boolean titleBarVisible) {
        ensure();
        bar.setVisibility(vis(titleBarVisible));
        return null;
    }
    public java.lang.Object setTitleBarVisibility(int titleBarVisibility) {
        ensure();
        bar.setVisibility(titleBarVisibility);
        return null;
    }
    public java.lang.Object setVisibility(int titleBarVisibility) {
        return setTitleBarVisibility(titleBarVisibility);
    }
    public java.lang.Object showTitleBar() {
        return setTitleBarVisible(true);
    }
    public java.lang.Object setBackgroundColor(int backgroundColor) {
        ensure();
        bar.setBackgroundColor(backgroundColor);
        checkClear();
        return null;
    }
    public java.lang.Object setTitleBarColor(int backgroundColor) {
        return setBackgroundColor(backgroundColor);
    }
    public java.lang.Object setBackgroundResource(int backgroundResource) {
        ensure();
        bar.setBackgroundResource(backgroundResource);
        checkClear();
        return null;
    }
    /**
     * A page that makes its bar clear (no colour, as over a dark header) has it over its top from then on, also once
     * the bar gets its colour back: the host is told to lay the bar over the page.
     */
    private void checkClear() {
        android.graphics.drawable.Drawable d = bar.getBackground();
        android.content.res.ColorStateList shape = d instanceof android.graphics.drawable.GradientDrawable
                ? ((android.graphics.drawable.GradientDrawable) d).getColor() : null;
        boolean clear = d instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) d).getAlpha() == 0
                : shape != null && Color.alpha(shape.getDefaultColor()) == 0;
        if (!overContent && clear) {
            overContent = true;
            if (fragment != null && fragment.getActivity() instanceof com.zaltatro.common.base.AbsFrameworkActivity) {
                ((com.zaltatro.common.base.AbsFrameworkActivity) fragment.getActivity()).refreshTitleBar();
            }
        }
    }
    /** Whether the host lays this bar over the top of its page (the page made it clear) rather than above it. */
    public boolean isOverContent() {
        return overContent;
    }
    public ImageView getBackIcon() {
        ensure();
        return backView;
    }
    public ImageView getBackButton() {
        return getBackIcon();
    }
    public ImageView getBackView() {
        return getBackIcon();
    }
    public java.lang.Object setBackButtonVisible(boolean backButtonVisible) {
        ensure();
        backView.setVisibility(vis(backButtonVisible));
        return null;
    }
    public java.lang.Object setBackVisible(boolean backButtonVisible) {
        return setBackButtonVisible(backButtonVisible);
    }
    public java.lang.Object setLeftVisible(boolean backButtonVisible) {
        return setBackButtonVisible(backButtonVisible);
    }
    public java.lang.Object setLeftButtonVisible(boolean backButtonVisible) {
        return setBackButtonVisible(backButtonVisible);
    }
    public java.lang.Object setLeftVisibility(int leftVisibility) {
        ensure();
        backView.setVisibility(leftVisibility);
        return null;
    }
    public java.lang.Object setLeftViewVisibility(int leftVisibility) {
        return setLeftVisibility(leftVisibility);
    }
    public java.lang.Object showBackButton(boolean backButtonVisible) {
        return setBackButtonVisible(backButtonVisible);
    }
    public java.lang.Object showBackButton() {
        return setBackButtonVisible(true);
    }
    public java.lang.Object enableBackButton() {
        return setBackButtonVisible(true);
    }
    public java.lang.Object setBackIconColor(int backIconColor) {
        ensure();
        backView.setColorFilter(backIconColor);
        return null;
    }
    public TextView getRightTextView() {
        ensure();
        return rightTextView;
    }
    /** The right text with this word, shown. */
    public java.lang.Object setRightText(java.lang.String rightText) {
        ensure();
        rightTextView.setText(rightText);
        rightTextView.setVisibility(View.VISIBLE);
        return null;
    }
    public java.lang.Object setRightText(java.lang.Object rightText) {
        return setRightText(rightText == null ? null : String.valueOf(rightText));
    }
    public java.lang.Object setRightTextVisible(boolean rightTextVisible) {
        ensure();
        rightTextView.setVisibility(vis(rightTextVisible));
        return null;
    }
    public java.lang.Object setRightVisible(boolean rightTextVisible) {
        return setRightTextVisible(rightTextVisible);
    }
    /** Hides or shows again the bar's right side: a right text the page never showed stays hidden. */
    public java.lang.Object setRightViewVisibility(int rightViewVisibility) {
        ensure();
        if (rightTextView.getVisibility() != View.GONE) {
            rightTextView.setVisibility(rightViewVisibility);
        }
        return null;
    }
    /** The right button (its click goes to setOnRightButtonClickListener's listener). */
    public java.lang.Object enableRightButton() {
        return setRightButtonVisible(true);
    }
    public java.lang.Object setSearchVisible(boolean searchVisible) {
        ensure();
        searchView.setVisibility(vis(searchVisible));
        return null;
    }
    public java.lang.Object setSearchButtonVisible(boolean searchVisible) {
        return setSearchVisible(searchVisible);
    }
    public java.lang.Object setSearchIconVisible(boolean searchVisible) {
        return setSearchVisible(searchVisible);
    }
    public java.lang.Object setShareVisible(boolean shareVisible) {
        ensure();
        shareView.setVisibility(vis(shareVisible));
        return null;
    }
    public java.lang.Object setMenuVisible(boolean menuVisible) {
        ensure();
        menuView.setVisibility(vis(menuVisible));
        return null;
    }
    public java.lang.Object setMenuButtonVisible(boolean menuVisible) {
        return setMenuVisible(menuVisible);
    }
    public java.lang.Object setMenuIconVisible(boolean menuVisible) {
        return setMenuVisible(menuVisible);
    }
    public java.lang.Object setRightMenuVisible(boolean menuVisible) {
        return setMenuVisible(menuVisible);
    }
    public java.lang.Object setRightButtonVisible(boolean menuVisible) {
        return setMenuVisible(menuVisible);
    }
    public java.lang.Object setRightIconVisible(boolean menuVisible) {
        return setMenuVisible(menuVisible);
    }
    /** A page's own picture on the menu button; the button still reads 更多 over it. */
    public java.lang.Object setMenuIcon(int menuIcon) {
        ensure();
        menuView.setImageResource(menuIcon);
        menuView.setForeground(menuView.getContext().getDrawable(com.zaltatro.android.kuqun.R.drawable.kuqun_word_more));
        menuView.setForegroundGravity(Gravity.CENTER);
        return null;
    }
    public java.lang.Object setBackIcon(android.graphics.drawable.Drawable drawable) {
        ensure();
        backView.setImageDrawable(drawable);
        return null;
    }
    public ImageView getMenuView() {
        ensure();
        return menuView;
    }
    public TextView getMenuTextView() {
        ensure();
        rightTextView.setVisibility(View.VISIBLE);
        return rightTextView;
    }
    public ImageView getCustomButtonView() {
        ensure();
        return customButtonView;
    }
    public java.lang.Object setCustomButtonVisible(boolean customButtonVisible) {
        ensure();
        customButtonView.setVisibility(vis(customButtonVisible));
        return null;
    }
    public java.lang.Object setCreateVisible(boolean customButtonVisible) {
        return setCustomButtonVisible(customButtonVisible);
    }
    public java.lang.Object setOnBackClickListener(java.lang.Object onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
        return null;
    }
    public java.lang.Object setOnTitleClickListener(java.lang.Object onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
        return null;
    }
    public java.lang.Object setOnTitleClickListener(android.view.View.OnClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
        return null;
    }
    public java.lang.Object setTitleClickListener(java.lang.Object onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
        return null;
    }
    public java.lang.Object setOnTitleButtonClickListener(java.lang.Object onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
        return null;
    }
    public java.lang.Object setOnRightTextClickListener(java.lang.Object onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
        return null;
    }
    public java.lang.Object setOnRightClickListener(java.lang.Object onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
        return null;
    }
    public java.lang.Object setOnRightButtonClickListener(java.lang.Object onMenuListener) {
        this.onMenuListener = onMenuListener;
        return null;
    }
    public java.lang.Object setOnSearchClickListener(java.lang.Object onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
        return null;
    }
    public java.lang.Object setOnShareClickListener(java.lang.Object onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
        return null;
    }
    public java.lang.Object setOnMenuListener(java.lang.Object onMenuListener) {
        this.onMenuListener = onMenuListener;
        return null;
    }
    public java.lang.Object setOnMenuClickListener(java.lang.Object onMenuListener) {
        this.onMenuListener = onMenuListener;
        return null;
    }
    public java.lang.Object setOnDropDownMenuListener(java.lang.Object onMenuListener) {
        this.onMenuListener = onMenuListener;
        return null;
    }
    public java.lang.Object setOnCustomButtonClickListener(java.lang.Object onCustomButtonClickListener) {
        this.onCustomButtonClickListener = onCustomButtonClickListener;
        return null;
    }
    public java.lang.Object setOnCreateClickListener(java.lang.Object onCreateClickListener) {
        this.onCreateClickListener = onCreateClickListener;
        return null;
    }
    public java.lang.Object setCommonPlayBarEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setDoubleClickDisabled(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleOptionEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object updateSkin() {
        return null;
    }
    public java.lang.Object setQueueVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setBottomLineVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setPlayingIconVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setupTitle() {
        return null;
    }
    public java.lang.Object setTitleClickable(boolean a0) {
        return null;
    }
    public java.lang.Object setOnBannerClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setBannerVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setExtraButtonVisible(boolean a0) {
        return null;
    }
    /** The bar's own colour again (after the page made it clear). */
    public java.lang.Object resetBackground() {
        ensure();
        bar.setBackgroundColor(BAR_COLOR);
        return null;
    }
    public java.lang.Object setSecondRightButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setDropDownMenuEnabled(boolean a0) {
        return null;
    }
    public com.zaltatro.android.common.widget.TitleTabBar getTitleTab() {
        return null;
    }
    public java.lang.Object initDefault() {
        return null;
    }
    public java.lang.Object setTintStatusBar(boolean a0) {
        return null;
    }
    public java.lang.Object init() {
        return null;
    }
    public java.lang.Object setSearchEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setMenuEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setRightIconEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object hideTitleRightIcon() {
        return null;
    }
    public java.lang.Object setLogoVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleFlag(boolean a0) {
        return null;
    }
    public java.lang.Object f(boolean a0) {
        return null;
    }
    public java.lang.Object e(boolean a0) {
        return null;
    }
    public java.lang.Object o(boolean a0) {
        return null;
    }
    /** The title (the host's shrunk name of setTitle). */
    public java.lang.Object a(java.lang.String title) {
        return setTitle(title);
    }
    public java.lang.Object setOptionButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setDividerVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setMoreVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setColorFilter(int a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setTextSize(int a0, int a1) {
        return null;
    }
    public java.lang.Object setTextColor(int a0) {
        return null;
    }
    public java.lang.Object setTitleDrawable(android.graphics.drawable.Drawable a0, int a1) {
        return null;
    }
    public java.lang.Object setTitleDrawable(java.lang.Object a0, int a1) {
        return null;
    }
    /** A plain placeholder icon: one glyph in white on the bar. */
    private static android.graphics.drawable.Drawable glyph(final String text) {
        return new android.graphics.drawable.Drawable() {
            private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(android.graphics.Canvas canvas) {
                android.graphics.Rect b = getBounds();
                paint.setColor(Color.WHITE);
                paint.setTextAlign(android.graphics.Paint.Align.CENTER);
                paint.setTextSize(Math.min(b.height() * 0.8f, b.width() * 0.9f / text.length()));
                android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
            }
            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }
            @Override
            public void setColorFilter(android.graphics.ColorFilter cf) {
                paint.setColorFilter(cf);
            }
            @Override
            public int getOpacity() {
                return android.graphics.PixelFormat.TRANSLUCENT;
            }
        };
    }
    private ImageView icon(Context c, String text) {
        ImageView v = new ImageView(c);
        v.setImageDrawable(glyph(text));
        v.setVisibility(View.GONE);
        int size = (int) (32 * c.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.leftMargin = size / 4;
        bar.addView(v, lp);
        return v;
    }
    public void setOnRightTextClickListener(com.zaltatro.android.common.delegate.TitleDelegate.OnRightTextClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }
    /** Shows the right-hand icon with this picture. */
    public java.lang.Object setRightIconResource(int resId) {
        ensure();
        menuView.setImageResource(resId);
        menuView.setVisibility(View.VISIBLE);
        return null;
    }
    public void setTitleRightIcon(int titleRightIcon) {
        ensure();
        titleIcon.setImageResource(titleRightIcon);
        titleIcon.setVisibility(View.VISIBLE);
    }
    public void setTitleRightBackground(int titleRightBackground) {
        ensure();
        titleIcon.setBackgroundResource(titleRightBackground);
    }
    private ImageView icon(Context c, int color) {
        ImageView v = new ImageView(c);
        v.setBackgroundColor(color);
        v.setVisibility(View.GONE);
        int size = (int) (32 * c.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.leftMargin = size / 4;
        bar.addView(v, lp);
        return v;
    }
    public void setCustomButtonImage(int customButtonImage) {
        ensure();
        customButtonView.setImageResource(customButtonImage);
    }
    public java.lang.Object enableRightText(boolean rightTextVisible) {
        return setRightTextVisible(rightTextVisible);
    }
}
