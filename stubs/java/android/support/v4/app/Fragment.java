// Stand-in for the Android Support Library's Fragment: a small working replacement on the platform classes.
package android.support.v4.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runs on a platform fragment (Host) that the platform FragmentManager drives and that hands each
 * lifecycle call on to this object, so getActivity() can return the FragmentActivity.
 */
public class Fragment {

	private static final String CLASS_KEY = "support:class", ARGS_KEY = "support:args";

	Host host = new Host(this);

	public FragmentActivity getActivity() {
		return (FragmentActivity) host.getActivity();
	}

	public View getView() {
		return host.getView();
	}

	public boolean isAdded() {
		return host.isAdded();
	}

	public Resources getResources() {
		return host.getResources();
	}

	public void setArguments(Bundle args) {
		host.getArguments().putBundle(ARGS_KEY, args);
	}

	public Bundle getArguments() {
		return host.getArguments().getBundle(ARGS_KEY);
	}

	public void setHasOptionsMenu(boolean hasMenu) {
		host.setHasOptionsMenu(hasMenu);
	}

	public void setMenuVisibility(boolean menuVisible) {
		host.setMenuVisibility(menuVisible);
	}

	public void startActivity(Intent intent) {
		host.startActivity(intent);
	}

	/** The result comes back through the activity's onActivityResult, as with the library. */
	public void startActivityForResult(Intent intent, int requestCode) {
		// When not attached, getActivity() is null and this throws NullPointerException, while the
		// library throws IllegalStateException.
		getActivity().startActivityFromFragment(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * The platform fragment behind a support fragment. It is a platform DialogFragment, which acts
	 * as a plain fragment when added to a container and as a dialog when shown.
	 */
	public static class Host extends android.app.DialogFragment {
		Fragment owner;

		public Host() {
		}

		Host(Fragment owner) {
			this.owner = owner;
			Bundle args = new Bundle();
			args.putString(CLASS_KEY, owner.getClass().getName());
			setArguments(args);
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if (owner == null) {
				// recreated by the platform after a restart: make the support fragment anew
				try {
					owner = (Fragment) Class.forName(getArguments().getString(CLASS_KEY)).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					// A class this cannot build fails with IllegalStateException here, while the
					// library throws Fragment.InstantiationException.
					throw new IllegalStateException(e);
				}
				owner.host = this;
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (!(owner instanceof DialogFragment)) {
				setShowsDialog(false);
			}
			owner.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return owner.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			owner.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			owner.onStart();
		}

		@Override
		public void onResume() {
			super.onResume();
			owner.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			owner.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
			owner.onStop();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			owner.onDestroyView();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			owner.onDestroy();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			owner.onSaveInstanceState(outState);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			owner.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return owner.onOptionsItemSelected(item);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if (owner instanceof DialogFragment) {
				((DialogFragment) owner).onCancel(dialog);
			}
		}
	}
}
