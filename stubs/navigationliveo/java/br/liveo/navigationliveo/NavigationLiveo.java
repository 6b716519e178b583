// Stand-in for the NavigationLiveo library (br.liveo), written from its calls in MainActivity.
package br.liveo.navigationliveo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.liveo.interfaces.OnItemClickListener;
import br.liveo.interfaces.OnPrepareOptionsMenuLiveo;
import br.liveo.model.HelpLiveo;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity with a toolbar and a navigation drawer (a user header, the items and a footer). The
 * subclass fills the content FrameLayout R.id.container and sets the drawer up in onInt.
 */
public abstract class NavigationLiveo extends AppCompatActivity {

    protected TextView userName;
    protected TextView userEmail;
    protected ImageView userBackground;

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private View mDrawer;
    private View mUser;
    private View mFooter;
    private ActionBarDrawerToggle mDrawerToggle;
    private ArrayAdapter<String> mAdapter;
    private final List<String> mNames = new ArrayList<>();
    private final List<Integer> mIcons = new ArrayList<>();
    private int mCurrentPosition;
    private int mColorSelected;
    private OnItemClickListener mOnItemClick;
    private OnPrepareOptionsMenuLiveo mOnPrepareOptionsMenu;

    public abstract void onInt(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nliveo_main);

        mToolbar = findViewById(R.id.nliveo_toolbar);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.nliveo_drawer_layout);
        mDrawer = findViewById(R.id.nliveo_drawer);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.nliveo_open_drawer, R.string.nliveo_close_drawer);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mUser = findViewById(R.id.nliveo_user);
        userName = findViewById(R.id.nliveo_user_name);
        userEmail = findViewById(R.id.nliveo_user_email);
        userBackground = findViewById(R.id.nliveo_user_background);
        mFooter = findViewById(R.id.nliveo_footer);

        mAdapter = new ArrayAdapter<String>(this, R.layout.nliveo_item, R.id.nliveo_title, mNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((ImageView) row.findViewById(R.id.nliveo_icon)).setImageResource(mIcons.get(position));
                ((TextView) row.findViewById(R.id.nliveo_title)).setTextColor(position == mCurrentPosition
                        ? ContextCompat.getColor(getContext(), mColorSelected) : Color.BLACK);
                return row;
            }
        };
        ListView list = findViewById(R.id.nliveo_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mOnItemClick.onItemClick(position);
                mCurrentPosition = position;
                mAdapter.notifyDataSetChanged();
                closeDrawer();
            }
        });

        onInt(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mOnPrepareOptionsMenu != null) {
            mOnPrepareOptionsMenu.onPrepareOptionsMenu(menu, mCurrentPosition, mDrawerLayout.isDrawerOpen(mDrawer));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public Navigation with(OnItemClickListener listener) {
        return new Navigation(listener);
    }

    /**
     * Replaces the names and icons of the rows, without calling the item listener.
     */
    public void setNavigationAdapter(List<String> names, List<Integer> icons) {
        mIcons.clear();
        mIcons.addAll(icons);
        mAdapter.clear();
        mAdapter.addAll(names);
    }

    public void setFooterInformationDrawer(int title, int icon) {
        ((TextView) mFooter.findViewById(R.id.nliveo_title)).setText(title);
        ((ImageView) mFooter.findViewById(R.id.nliveo_icon)).setImageResource(icon);
    }

    public void setColorSelectedItemNavigation(int colorSelected) {
        mColorSelected = colorSelected;
        mAdapter.notifyDataSetChanged();
    }

    public void setElevationToolBar(int elevation) {
        ViewCompat.setElevation(mToolbar, elevation);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawer);
    }

    /**
     * Collects the drawer settings; build shows the rows and opens the starting position.
     */
    public class Navigation {

        private int mStartingPosition;
        private List<HelpLiveo.Item> mHelp = new ArrayList<>();
        private int mColor = mColorSelected;
        private View.OnClickListener mOnClickUser;
        private OnPrepareOptionsMenuLiveo mOnPrepare;
        private View.OnClickListener mOnClickFooter;
        private final OnItemClickListener mListener;

        Navigation(OnItemClickListener listener) {
            mListener = listener;
        }

        public Navigation startingPosition(int position) {
            mStartingPosition = position;
            return this;
        }

        public Navigation addAllHelpItem(List<HelpLiveo.Item> help) {
            mHelp = help;
            return this;
        }

        public Navigation colorItemSelected(int colorSelected) {
            mColor = colorSelected;
            return this;
        }

        public Navigation setOnClickUser(View.OnClickListener listener) {
            mOnClickUser = listener;
            return this;
        }

        public Navigation setOnPrepareOptionsMenu(OnPrepareOptionsMenuLiveo listener) {
            mOnPrepare = listener;
            return this;
        }

        public Navigation setOnClickFooter(View.OnClickListener listener) {
            mOnClickFooter = listener;
            return this;
        }

        public void build() {
            mOnItemClick = mListener;
            mColorSelected = mColor;
            mOnPrepareOptionsMenu = mOnPrepare;
            mUser.setOnClickListener(mOnClickUser);
            mFooter.setOnClickListener(mOnClickFooter);

            List<String> names = new ArrayList<>();
            List<Integer> icons = new ArrayList<>();
            for (HelpLiveo.Item item : mHelp) {
                names.add(item.name);
                icons.add(item.icon);
            }
            mCurrentPosition = mStartingPosition;
            setNavigationAdapter(names, icons);
            mOnItemClick.onItemClick(mStartingPosition);
        }
    }
}
