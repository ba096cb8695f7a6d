package com.garvezo.pulsometer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Hosts the navigation drawer. The host activity must implement Refreshable, or onAttach throws.
 * The drawer methods do nothing, or fail, until setUp has run.
 */
public class NavigationDrawerFragment extends Fragment 
{
    /**
     * Read from the default shared preferences and false when never stored.
     */
    boolean userLearnedDrawer;
    private boolean fromSavedInstanceState;
    private DrawerLayout drawerLayout;
    private View fragmentContainer;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private LinearLayout drawerContainer;
	private int currentPosition = 0;
	
	private Refreshable callbacks;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        userLearnedDrawer =
                PreferenceManager.getDefaultSharedPreferences(getActivity()).
                		getBoolean("navigation_drawer_learned", false);
        // Restores the position saved in onSaveInstanceState. The key must match the one written
        // there.
        if (savedInstanceState != null) 
        {
         currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
         fromSavedInstanceState = true;
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
    	super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        drawerContainer = (LinearLayout)inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        return drawerContainer;
	}
	
	/**
	 * Returns false until setUp has supplied the DrawerLayout.
	 */
	public boolean isDrawerOpen() 
	{
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainer);
	}
	
	public void openDrawer() 
	{
		if(drawerLayout != null)
		{
        	drawerLayout.openDrawer(Gravity.START);
		}
	}
	
	public void closeDrawer()
	{
		if(drawerLayout != null)
		{
        	drawerLayout.closeDrawer(Gravity.START);
		}
	}
	
	/**
	 * Also removes focusability. unlockDrawer restores both the lock mode and focus.
	 */
	public void lockDrawer()
	{
		if(drawerLayout != null)
		{
			//2: bloqueado abierto
			drawerLayout.setDrawerLockMode(2);
			drawerLayout.setFocusable(false);
		}
	}
	
	public void unlockDrawer()
	{
		if(drawerLayout != null)
		{
			//0: desbloqueado
			drawerLayout.setDrawerLockMode(0);
			drawerLayout.setFocusable(true);
		}
	}
	
    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     * Deben pasarme el fragmentId, que es donde se va a pintar el menú lateral y el drawerLayout
     * que es el Layout completo con mi contenedor.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) 
    {
        // isDrawerOpen tests this view, so fragmentId must be the id of this fragment's container.
        // The activity must also contain R.id.toolbar.
        fragmentContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        
        //Crea un gestor de eventos de drawerLayout
        drawerToggle = new DrawerToggleListener(this,
        		getActivity(),                    
                this.drawerLayout,         
                toolbar, 
                R.string.navigation_drawer_open, 
                R.string.navigation_drawer_close 
                );

        // El toggle recibe los eventos de apertura/cierre del drawer.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * drawerToggle is assigned only in setUp, so a menu selection before setUp throws
     * NullPointerException.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
      return drawerToggle.onOptionsItemSelected(item) 
    		  ? true : super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try 
        {
            callbacks = (Refreshable) activity;
        } 
        catch (ClassCastException e) 
        {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /**
     * Dropped so the detached activity is not kept referenced.
     */
    @Override
    public void onDetach() 
    {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        // Like onOptionsItemSelected, this needs setUp to have assigned drawerToggle.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }    
    
    /*
     * Para mostrar las opciones de la action bar en los 
     * momentos en los que se abre el menú de navegacion drawer
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        // Si el drawer está abierto, mostrar los elementos globales
        // de las acciones en la barra de acción.
        if (drawerLayout != null && isDrawerOpen()) 
        {
            // Only runs while the drawer is open.
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    
   private void showGlobalContextActionBar() 
   {
       ActionBar actionBar = getActionBarHost();
       actionBar.setDisplayShowTitleEnabled(true);
       actionBar.setNavigationMode(0);
       actionBar.setTitle(R.string.app_name);
   }

   /*
    * Recupera la action bar de soporte de la activity actual
    * mediante un casting de la activity.
    */
   private ActionBar getActionBarHost() 
   {
       // The cast throws ClassCastException for any other host activity type.
       return ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
   }

}
