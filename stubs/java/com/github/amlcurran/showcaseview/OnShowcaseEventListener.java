// Stand-in for ShowcaseView's OnShowcaseEventListener (the fork's three callbacks).
package com.github.amlcurran.showcaseview;

public interface OnShowcaseEventListener {
	void onShowcaseViewHide(ShowcaseView showcaseView);

	void onShowcaseViewDidHide(ShowcaseView showcaseView);

	void onShowcaseViewShow(ShowcaseView showcaseView);
}
