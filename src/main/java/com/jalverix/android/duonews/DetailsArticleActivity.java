/*
 * Shows one news article at a time in three WebViews rotated by a ViewFlipper, so the previous and
 * next articles are already rendered when the user swipes or taps a button. onCreate reads the
 * article and its list context from the launching Intent extras, then builds the first page and,
 * through displayArticle, preloads its neighbours. Each later move shifts the prev/current/next
 * trio and refills only the WebView that just fell two steps away. displayArticle turns an Article
 * into a full HTML page with embedded resize and fade-in scripts, rewrites image sources to cached
 * files or a loading placeholder, and queues DownloadImg tasks that later fade the real image in.
 * The options menu adds comments, favourites, sharing and text resizing, and onPause finishes the
 * screen unless the user is leaving on purpose.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solvito.android.ptr.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Three-slot carousel rule: ecran numbers the visible child (1 = browser, 2 = browser2, 3 =
 * browser3). The child after it in the cycle 1→2→3→1 holds articleNext, and the one before it
 * holds articlePrev. Going to the next article advances ecran by one and refills the slot just
 * freed with the new next; going back does the opposite.
 */
public class DetailsArticleActivity extends Activity {
	
	/** Ecran courant **/
	private int ecran = 1;
	/** Articles en local a l'ecran **/
	private Article articlePrev = new Article();
	/**
	 * articlePrev and articleNext become null when there is no neighbour in that direction;
	 * checkButton and the swipe checks rely on that null to stop navigation at either end.
	 */
	private Article articleCurrent = new Article();
	private Article articleNext = new Article();
	/**
	 * Last result of Utils.loadArticleNextAndPrev. Index 0 is read as the article before the given
	 * id and index 1 as the one after it, and either may be null.
	 */
	private ArrayList<Article> listePrevNext;
	private ArrayList<String> tabFichiers = new ArrayList<String>();
	/** WebView 1 **/
	private WebView browser;
	/** WebView 2 **/
	private WebView browser2;
	/** WebView 3 **/
	private WebView browser3;
	/**
	 * WebView currently on screen, kept in step with ecran; its text size setting is read after
	 * each move.
	 */
	private WebView testBrowser;
	/**
	 * WebView targeted by the latest displayArticle call; DownloadImg copies it in onPreExecute so
	 * its fade-in script is sent to that page.
	 */
	private WebView tmpBrowser; 
	/** ID du premier article**/
	private int firstArticle;
	/** Nombre d'article **/
	private int nbArticles = 0;
	/** Type d'article a recuperer  **/
	private int activiteMere = 0;
	/** Nom de l'image dans le contenu **/  
	private String nameOfImage = "";
	
	/** Boutons **/
	private Button btnNext, btnPrev;
	/** Animation **/
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
	/** ViewFlipper**/
	private ViewFlipper viewFlipper;
	/** Gestion de la taille du texte dans le webView **/
	private String txtSize;
	/** Gestion des changements d'activité **/
	private boolean otherActivity = false;
	/** Taille couramment utilisé **/
	private String titleSize = "20";
	/**
	 * Pixel font sizes are kept as strings because they are stored in and read back from
	 * preferences and pasted into the HTML. They start at 20 and 16 and move together in steps of
	 * 2.
	 */
	private String articleSize = "16";
	
	/** Bandeau pub**/private ImageView iv1;
	
	/** Url de la pub bandeau **/
	private String urlBandeau = null;
	/** Url associe a la pub **/
	private String urlClick = null;
	
	/**Test Dynamique version taille de texte**/
	private double test = 0.1;
	
	/**Test Asynctask**/
	private AsyncTaskPool pool;
	
	/** Favoris **/
	boolean favoris = false;
	
	
	/** Gestures **/
	private GestureDetector gestureDetector;
    /**
     * Shared by all three WebViews, so a swipe is detected whichever one is showing.
     */
    private View.OnTouchListener gestureListener;
	
	/**
	 * Order matters here: the custom title feature must be requested before setContentView, and
	 * the theme must be set before the layout is inflated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
	    /**************************** Title Custom *******************************/
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		/*******************************************************************************************/
		
		
		/******************** Custom Theme pour les ecrans de largeur 600 ******************/
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		
		// Screens exactly 600 pixels wide get their own theme and a larger title bar; any other
		// width keeps the default ones.
		if (display.getWidth() == 600)
		{
			setTheme(R.style.ptr);
		}
	
		setContentView(R.layout.article_fling);
		/****************************************************************/
		
		/******************** ID Modification pour le bandeau **************/
		if (display.getWidth() == 600)
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_article_big);
		else
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_article);
		/**********************************************************************/
		
		/******************************** Premier WebView + Config **********************************/
		browser = (WebView) findViewById(R.id.webkit);
		// Scripts must stay enabled on every WebView, because the resize menu entries and the
		// image fade-in are driven through javascript: URLs.
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		browser.setHorizontalScrollBarEnabled(false);
		browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		browser.setBackgroundColor(Color.TRANSPARENT);
		
		//Gestion du bg
		browser.setBackgroundResource(R.drawable.background);
		/*****************************************************************************************/
		
		/******************************** Taille du texte sauvegarde ***************************/
		List<String> tmpPrefListGet = new ArrayList<String>();
		tmpPrefListGet.add("title");
		tmpPrefListGet.add("article");
		// Saved sizes override the defaults only for the keys present; a missing key leaves the
		// default in place. Values are later parsed with Integer.parseInt, so a stored value must
		// be a plain integer.
		List<NameValuePair> prefs = Utils.loadPreferences(this, tmpPrefListGet);
		Iterator<NameValuePair> iIter = prefs.iterator();
		
		NameValuePair nvp;
		while(iIter.hasNext()) {
			nvp = iIter.next();
			if (nvp.getName().equalsIgnoreCase("title"))
			{
				titleSize = nvp.getValue();
			}
			else if (nvp.getName().equalsIgnoreCase("article"))
				articleSize = nvp.getValue();
		}
		/****************************************************************************************/
		
		
		
		/******************************** Deuxieme WebView + Config **********************************/
		browser2 = (WebView) findViewById(R.id.webkit_2);
		// Configured like the first WebView so all three pages look and react the same; only their
		// content differs.
		browser2.getSettings().setJavaScriptEnabled(true);
		browser2.setHorizontalScrollBarEnabled(false);
		browser2.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		browser2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		browser2.setBackgroundColor(Color.TRANSPARENT);
		browser2.setBackgroundResource(R.drawable.background);
		/*********************************************************************************************/
				
		/******************************** Troisieme WebView + Config *********************************/
		browser3 = (WebView) findViewById(R.id.webkit_3);
		browser3.getSettings().setJavaScriptEnabled(true);
		browser3.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		browser3.setHorizontalScrollBarEnabled(false);
		browser3.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		browser3.setBackgroundColor(Color.TRANSPARENT);
		browser3.setBackgroundResource(R.drawable.background);
		/*********************************************************************************************/
		
		// Configuration du viewFlipper et des animations
		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
        // Left animations go with showNext (moving forward) and right animations with
        // showPrevious.
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		
		iv1 = (ImageView)findViewById(R.id.img_ad);  
	
		// Chargement de l'article
		final Bundle extras = getIntent().getExtras();
		// The activity needs its extras: getExtras returns null when none were sent, and every
		// read below would then fail.
		this.activiteMere = extras.getInt("activite");
		this.articleCurrent.setContenu(extras.getString("contenu")); 
		this.articleCurrent.setId(extras.getInt("idArticle")); 
		this.articleCurrent.setTitre(extras.getString("titre"));
		this.articleCurrent.setResume(extras.getString("chapeau"));
		this.articleCurrent.setTypeChapeau(extras.getString("typeChapeau"));
		this.articleCurrent.setAuteur(extras.getString("auteur"));
		this.articleCurrent.setAuteurDescription(extras.getString("auteurDesc"));
		this.articleCurrent.setDate(extras.getString("date"));
		this.nbArticles = extras.getInt("nbArticle");
		// Remembers the entry article so displayArticle knows when to preload both neighbours.
		this.firstArticle = this.articleCurrent.getId();
		//Chargement de l'url du bandeau
		this.urlBandeau = extras.getString("bandeauArticle");
		//Chargement de l'url de redirection
		this.urlClick = extras.getString("urlClick"); 
		
		// Both start on the first WebView, matching ecran = 1.
		this.testBrowser = this.browser;
		this.tmpBrowser = this.browser;
			
		// Gestion des boutons
		btnNext = (Button) findViewById(R.id.button_moins);
		btnPrev = (Button) findViewById(R.id.button_plus);
		
		FrameLayout layout = (FrameLayout) findViewById(R.id.linear_admob);
		
		// Type de pub : 1 bandeau, 2 AdMob, 3 MobPartner
		switch(1) {
		 case 1: {
			// The banner box becomes visible only when a banner URL came with the Intent; AddAbImg
			// then downloads the image and wires up the click target.
			if (urlBandeau != null)
		    {
		    	layout.setVisibility(View.VISIBLE);
		    	new AddAbImg().execute(urlBandeau, urlClick);
		    }
		 break;
		 } case 2: {
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);
			AdRequest request = new AdRequest();
			request.setTesting(true);
			adView.setAdListener(new AdListener() {

				@Override
				public void onDismissScreen(Ad arg0) {
					
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					layout.setVisibility(View.GONE);
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
					
				}

				@Override
				public void onPresentScreen(Ad arg0) {
					
				}

				@Override
				public void onReceiveAd(Ad arg0) {
					
				}
				 
			 });
			adView.loadAd(request);
			break;
		} case 3: {
			
			layout.setVisibility(View.VISIBLE);
			String urlBanner = String.format("http://r.mobpartner.mobi/?pool=%1$s", "YOUR_MOBPARTNER_POOL_ID");
			String urlredirect = String.format("http://c.mobpartner.mobi/?pool=%1$s", "YOUR_MOBPARTNER_POOL_ID");
			new AddAbImg().execute(urlBanner, urlredirect);
			
			break;
		}
		 
		}
		// Gestion des swipes : article suivant ou precedent
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		// Returning the detector's result lets the WebView keep its own scrolling: onDown and
		// onScroll return false, so the touch is not consumed.
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		browser.setOnTouchListener(gestureListener);
		browser2.setOnTouchListener(gestureListener);
		browser3.setOnTouchListener(gestureListener);
		
		//--- Affichage de l'article ---
		this.displayArticle(browser, this.articleCurrent, "next");
		
		// Must follow displayArticle, which loads articlePrev and articleNext for the first
		// article; before that both hold empty Article objects and neither button would hide.
		checkButton();
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				
				// The button is hidden while articleNext is null, so the id read here belongs to a
				// real article. The query asks for the neighbours of the article about to be
				// shown, and index 1 becomes the new next.
				listePrevNext = Utils.loadArticleNextAndPrev(DetailsArticleActivity.this, activiteMere, articleNext.getId());
				
				// Keep the article being moved to before articleNext is replaced.
				Article tmpToTest = articleNext;
				articleNext = listePrevNext.get(1);
				
				// Example from ecran 1: browser2 already holds the next article and becomes
				// visible, while browser3, which held the old previous, is refilled with the new
				// next. browser keeps the old current, which is exactly the new previous.
				if (ecran == 1)
				{
					ecran = 2;
					testBrowser = browser2;
					if (listePrevNext.get(1) != null)
					{
						displayArticle(browser3, articleNext, "next");	
					}
				}
				else
				{
					if (ecran == 2)
					{
						ecran = 3;
						testBrowser = browser3;
						
						if (listePrevNext.get(1) != null)
						{
							displayArticle(browser, articleNext, "next");
						}
					}
					else
						if (ecran == 3)
						{
							ecran = 1;
							testBrowser = browser;
							
							if (listePrevNext.get(1) != null)
							{
								displayArticle(browser2, articleNext, "next");
							}
						}
					
				}
				// Shift the trio one step forward: the old current becomes previous and the saved
				// next becomes current.
				articlePrev = articleCurrent;
				articleCurrent = tmpToTest;
				
				// Refreshed for each article so onPrepareOptionsMenu shows the right favourite
				// icon.
				favoris = Utils.isFavoris(DetailsArticleActivity.this, articleCurrent.getId());
				
				checkButton();
				
				txtSize = testBrowser.getSettings().getTextSize().toString();
				MainActivity.tracker.trackEvent("Article suivant", "Click", "id de l'article : ", articleCurrent.getId());
				// showNext moves to the following flipper child, which must be the one ecran now
				// names; this relies on the flipper children being ordered browser, browser2,
				// browser3.
				viewFlipper.setInAnimation(slideLeftIn);
				viewFlipper.setOutAnimation(slideLeftOut);
				viewFlipper.showNext();
			}	});
		
		btnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
		    {
				// Mirror of the next button: neighbours of the previous article are loaded, and
				// index 0 becomes the new previous.
				listePrevNext = Utils.loadArticleNextAndPrev(DetailsArticleActivity.this, activiteMere, articlePrev.getId());
				Article tmpToTest = articlePrev;
				articlePrev = listePrevNext.get(0);
				
				// Example from ecran 1: browser3 holds the previous article and comes into view,
				// and browser2 (the old next) is refilled with the new previous. browser keeps the
				// old current as the new next.
				if (ecran == 1)
				{
					ecran = 3;
					testBrowser = browser3;
					
					if (listePrevNext.get(0) != null)
					{
						displayArticle(browser2, articlePrev, "prev");
					}
				}
				else
				{
					if (ecran == 2)
					{
						ecran = 1;
						testBrowser = browser;
						
						if (listePrevNext.get(0) != null)
						{
							displayArticle(browser3, articlePrev, "prev");	
						}
					}
					else
						if (ecran == 3)
						{
							ecran = 2;
							testBrowser = browser2;
							
							if (listePrevNext.get(0) != null)
							{
								displayArticle(browser, articlePrev, "prev");
							}
						}
					
				}
				// Shift the trio one step back: the old current becomes next and the saved
				// previous becomes current.
				articleNext = articleCurrent;
				articleCurrent = tmpToTest;
				
				favoris = Utils.isFavoris(DetailsArticleActivity.this, articleCurrent.getId());
				
				checkButton();
				
				txtSize = testBrowser.getSettings().getTextSize().toString();
				MainActivity.tracker.trackEvent("Article précédent", "Click", "id de l'article : ", articleCurrent.getId());
				viewFlipper.setInAnimation(slideRightIn);
				viewFlipper.setOutAnimation(slideRightOut);
				viewFlipper.showPrevious();
		    }	});
			
			//Chargement du favoris
			if (Fixes.CONFIG_SAVED_ENABLED)
				this.favoris = Utils.isFavoris(this, articleCurrent.getId());
			else
				this.favoris = false;
	}
	
	
	
	/**
	 * Inflates the article menu and installs the custom background factory before the menu item
	 * views are created.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		android.view.MenuInflater inflater = getMenuInflater();  
	 	inflater.inflate(R.menu.options_menu_article, menu);

	 	setMenuBackground();
		return true;
	}
	
	/**
	 * Installs a LayoutInflater factory that intercepts only the icon menu item view and gives it
	 * the app background; every other name returns null so normal inflation takes over. An
	 * inflater accepts a factory only once, and this is called only from onCreateOptionsMenu.
	 */
	protected void setMenuBackground(){
		Log.d("test", "Enterting setMenuBackGround");
        getLayoutInflater().setFactory( new LayoutInflater.Factory() {
            
            @Override
            public View onCreateView(String name, Context context,
                    AttributeSet attrs) {      
                if ( name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView") ) {
                    try { // Ask our inflater to create the view
                        LayoutInflater f = getLayoutInflater();
                        final View view[]= new View[1];
                       try{
                        // createView builds the internal class directly; if that fails,
                        // ListTabActivity.hackAndroid23 receives the same name, attributes and
                        // holder array and fills view[0] instead.
                        view[0] =(f.createView( name, null, attrs ));
                       }catch(InflateException e){
                    	   
                    	   ListTabActivity.hackAndroid23(name, attrs, f, view);
                       }
                       // Applique notre fond apres celui par defaut
                       new Handler().post(new Runnable() {
                           // Posted so it runs after inflation, which makes this background
                           // replace the default one rather than be replaced by it.
                           public void run () {
                           view[0].setBackgroundResource(R.drawable.background_item);
                           }
                       } );
                            
                    return view[0];
                    }catch ( InflateException e ) {
                    } catch(ClassNotFoundException e) {
                    }
                }
                // Null tells the inflater to create the view itself; this is also reached after a
                // caught inflation or class lookup error.
                return null;
            }
        });
    }
	
	/**
	 * Menu positions are fixed: 0 is hidden, 1 is the favourite toggle, 3 shrinks and 4 enlarges
	 * text. Example: articleSize 16 reaches 22 after three enlargements, which disables item 4;
	 * three reductions reach 10 and disable item 3. The checks test equality, so the 10 to 22
	 * bound holds only while sizes move in steps of 2 from an even start.
	 */
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.getItem(0).setVisible(false);
		
		if (Fixes.CONFIG_SAVED_ENABLED)
		{
			if (this.favoris)
				menu.getItem(1).setIcon(R.drawable.ic_menu_unsave);
			else
				menu.getItem(1).setIcon(R.drawable.ic_menu_save);
		}
		else
			menu.getItem(1).setVisible(false);
		
		if (Integer.parseInt(this.articleSize) == 22)
			menu.getItem(4).setEnabled(false);
		else
			menu.getItem(4).setEnabled(true);
		
		if (Integer.parseInt(this.articleSize) == 10)
			menu.getItem(3).setEnabled(false);
		else
			menu.getItem(3).setEnabled(true);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Dispatches on the item's order attribute, not its id, so the menu resource must keep orders
	 * 1 to 5 as used here.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item); 
		
		List <NameValuePair> param = new ArrayList <NameValuePair>();
		
		// order contient l'id du menu sélectionné
        switch(item.getOrder()){

        	// Setting otherActivity before starting the comments screen keeps onPause from
        	// finishing this one.
        	case 1 :
        		this.otherActivity = true;
        		MainActivity.nbPageViews++;
       	 		Intent defineIntent = new Intent(DetailsArticleActivity.this, CommentaireActivity.class);
       	 		Bundle bd = new Bundle();
       	 		bd.putInt("idArticle", this.articleCurrent.getId());
       	 		defineIntent.putExtras(bd);
       	 		startActivity(defineIntent);
        		break;
        		
        		
        		
        	// The flag flips at once so the icon can update; AddFavorisTask then toggles the
        	// stored state for the current article off the UI thread.
        	case 2 :
        		if (Fixes.CONFIG_SAVED_ENABLED)
        		{
	        		if (this.favoris)
	        			this.favoris = false;
	        		else
	        			this.favoris = true;
	        		
	        		new AddFavorisTask().execute();
        		}
        		else
        			this.favoris = false;
        		break;
        		
        	// Shares the title as the subject and the article URL set by displayArticle as the
        	// body; otherActivity keeps this screen alive behind the chooser.
        	case 3 :
        		this.otherActivity = true;
        		Intent intent = new Intent(Intent.ACTION_SEND);
        		intent.setType("text/plain");
        		intent.putExtra(Intent.EXTRA_SUBJECT, this.articleCurrent.getTitre());
        	
        		intent.putExtra(Intent.EXTRA_TEXT, this.articleCurrent.getUrlArticle());
        		MainActivity.tracker.trackEvent("Share article", "Click", "id de l'article : ", this.articleCurrent.getId());
        		startActivity(Intent.createChooser(intent, getText(R.string.share)));
        		return true;
        		
        	// The script runs in all three WebViews so preloaded off-screen pages shrink too. The
        	// stored sizes drop by the same 2 px so pages built later start at the new size.
        	// Example: 16/20 becomes 14/18.
        	case 4 :
        		this.browser.loadUrl("javascript:resizeTextMinus();");
        		this.browser2.loadUrl("javascript:resizeTextMinus();");
        		this.browser3.loadUrl("javascript:resizeTextMinus();");
        		int pourcentage = 2;
        		this.articleSize = String.valueOf(Integer.parseInt(this.articleSize) - pourcentage);
        		this.titleSize = String.valueOf(Integer.parseInt(this.titleSize) - pourcentage);
        		param.add(new BasicNameValuePair("article", this.articleSize));
        		param.add(new BasicNameValuePair("title", this.titleSize));
        		Utils.registerPreferences(this, param);
        		MainActivity.tracker.trackEvent("Reduce", "Click", "id de l'article : ", this.articleCurrent.getId());
        		break;
        		
        	// Same as reduce in the other direction: 16/20 becomes 18/22, saved for the next
        	// visit.
        	case 5 : 
        		this.browser.loadUrl("javascript:resizeTextPlus();");
        		this.browser2.loadUrl("javascript:resizeTextPlus();");
        		this.browser3.loadUrl("javascript:resizeTextPlus();");
        		int pourcentage2 = 2;
        		this.articleSize = String.valueOf(Integer.parseInt(this.articleSize) + pourcentage2);
        		this.titleSize = String.valueOf(Integer.parseInt(this.titleSize) + pourcentage2);
        		param.add(new BasicNameValuePair("article", this.articleSize));
        		param.add(new BasicNameValuePair("title", this.titleSize));
        		Utils.registerPreferences(this, param);
        		MainActivity.tracker.trackEvent("Enlarge", "Click", "id de l'article : ", this.articleCurrent.getId());
        		break;
        }
        	
        return true;
	}

	
	/**
	 * Builds the complete HTML page for one article and loads it into the given WebView, editing
	 * the article's content in place as image sources are rewritten. sens controls recursion: only
	 * "next" for the entry article triggers neighbour preloading, while other values such as
	 * "prev" or "null" just render.
	 */
	public void displayArticle(WebView webViewCourante, Article chargeArticle, String sens)
	{
		ImagesArticle lien;
		ArrayList<String> dateListe = new ArrayList<String>();

		// Stored on the article so the share action can read it later.
		chargeArticle.setUrlArticle(Utils.getBackUrlArticle(this, activiteMere, chargeArticle.getId()));
		
		// Must be set before images are queued, since DownloadImg takes its target WebView from
		// this field.
		tmpBrowser = webViewCourante; // Passage du webview courant au DownloadImg 
		
		// On a parse failure dateListe stays empty, and no date is added to the author line.
		try {
			dateListe = Utils.stringToDate(chargeArticle.getDate(),"");
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (NoSuchElementException e1) {
			// Une date sans heure : aucune date n'est affichee
			e1.printStackTrace();
		}
		
		ArrayList<ImagesArticle> liste = Utils.getBackImg(this, activiteMere, chargeArticle.getId());
				
	 	// A new pool is created on each call with 15 passed in; each DownloadImg hands control
	 	// back through removeAndExecuteNext when it finishes.
	 	pool = new AsyncTaskPool(15);
	 	
	 	if (liste != null)
		{    	
		 	Iterator<ImagesArticle> iterate = liste.iterator();
			StringTokenizer st;
			// Recuperation des images de l'article
			while (iterate.hasNext())
			{
				lien = iterate.next();
				// Image names are expected as prefix_name: the second underscore-separated token
				// is what the HTML src uses and, later, the element id for the fade-in. Example:
				// "42_photo.jpg" gives "photo.jpg", while "42_a_b.jpg" gives only "a". A name
				// without an underscore makes nextToken throw.
				st = new StringTokenizer(lien.getNomImage(), "_");
				st.nextToken(); 
				nameOfImage = st.nextToken();
				
				if (!new File(Fixes.PATH_FILES + lien.getNomImage()).exists()) // Si le fichier n'est pas cree
				{
					// Not cached yet: the image points at loading.gif, resolved from the assets
					// base URL, and is downloaded only when the network is up. Offline, the
					// placeholder stays.
					chargeArticle.setContenu(chargeArticle.getContenu().replace("src=\"" + nameOfImage, "src=\"loading.gif"));
					if (Utils.checkNetwork(this))
					{
						pool.addTask(new DownloadImg(), lien);
					}
				}
				else
				{
					// Already cached: the source points straight at the stored file under
					// Fixes.PATH_FILES.
					chargeArticle.setContenu(chargeArticle.getContenu().replace("src=\"" + nameOfImage, "src=\"" + Fixes.PATH_FILES + lien.getNomImage()));
				}	
			}
		}	
	 	
	 	else {
	 		Log.e("DetailArticle", (String)getText(R.string.no_pictures) + chargeArticle.getId());
	 	}
	 	
	 	// The author line is always built; the date is appended only when an author is present and
	 	// a date was parsed.
	 	String author = getText(R.string.article_par) + " " + chargeArticle.getAuteur() + " / " + chargeArticle.getAuteurDescription() + "<br>";
	 	if (!chargeArticle.getAuteur().equalsIgnoreCase("") && !dateListe.isEmpty())
	 		author += dateListe.get(0);
	 
	 	/******************** Creation du code HTML pour balancer dans la webView *************/
	 	
 	// Largeur du contenu en fonction de l'ecran
	 	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	 	int width = display.getWidth();
	 	// Content width in CSS pixels: a screen up to 480 gives 320, exactly 600 gives 390, and
	 	// any other width is used as is (for example, 720 stays 720).
	 	if (width <= 480)
	 		width = 320;
	 	else
		if (width == 600)
	 		width = 390;
	 	
	 	// resizeTextPlus and resizeTextMinus first seed empty inline sizes from the values baked
	 	// in here, then move the title, content and author line by 2 px. fadeIn sets the image
	 	// source, then raises opacity in 10 steps; with time 2000, each step waits 200 ms and adds
	 	// 0.1. The ids titre, contenu and auteurDate must match the divs built below.
	 	String js = "<html><head><script language='javascript'>" +
	 			"function resizeTextPlus() {" +
	 				"if (document.getElementById('contenu').style.fontSize == '') {" +
	 					"document.getElementById('contenu').style.fontSize = " + articleSize + "+ 'px';" + 
	 				"}" +
	 				"if (document.getElementById('titre').style.fontSize == '') {" +
	 					"document.getElementById('titre').style.fontSize = " + titleSize + "+ 'px';" + 
	 				"}" +
	 				"if (document.getElementById('auteurDate').style.fontSize == '') {" +
	 					"document.getElementById('auteurDate').style.fontSize = " + articleSize + "+ 'px';" +
	 				"}" +
	 				"document.getElementById('contenu').style.fontSize = (parseInt(document.getElementById('contenu').style.fontSize)+2) + 'px';" +
	 				"document.getElementById('titre').style.fontSize = (parseInt(document.getElementById('titre').style.fontSize)+2) + 'px';" +
	 				"document.getElementById('auteurDate').style.fontSize = (parseInt(document.getElementById('auteurDate').style.fontSize)+2) + 'px';" +
	 			"}" +
	 			"function resizeTextMinus() {" +
	 				"if (document.getElementById('contenu').style.fontSize == '') {" +
	 					"document.getElementById('contenu').style.fontSize = " + articleSize + "+ 'px';" + 
	 				"}" +
	 				"if (document.getElementById('titre').style.fontSize == '') {" +
	 					"document.getElementById('titre').style.fontSize = " + titleSize + "+ 'px';" + 
	 				"}" +
	 				"if (document.getElementById('auteurDate').style.fontSize == '') {" +
	 					"document.getElementById('auteurDate').style.fontSize = " + articleSize + "+ 'px';" +
	 				"}" +
	 				"document.getElementById('titre').style.fontSize = (parseInt(document.getElementById('titre').style.fontSize)-2) + 'px';" +
	 				"document.getElementById('contenu').style.fontSize = (parseInt(document.getElementById('contenu').style.fontSize)-2) + 'px';" +
	 				"document.getElementById('auteurDate').style.fontSize = (parseInt(document.getElementById('auteurDate').style.fontSize)-2) + 'px';" +
	 			"}" +
	 		"function fadeIn (id, src, time){" + 
	 			"setImgSrc(id, src);"+ 
	 			"document.getElementById(id).style.opacity = '0';"+ 
	 			"var iterationNum = 10;"+ 
	 			"var iterationOpacity = 1/iterationNum;"+ 
	 			"var iterationTime = parseInt(parseInt(time)/iterationNum);"+ 
	 			"fadeInAux(id, iterationTime, iterationNum, 0, iterationOpacity);"+ 
	 		"}"+ 
	 		"function fadeInAux(id, iterationTime, iterationLeft, currentOpacity, iterationOpacity){"+ 
	 		"if (iterationLeft > 0){" + 
	 			"var newOpacity = parseFloat(currentOpacity)+parseFloat(iterationOpacity);" +
	 			"setOpacity(id, newOpacity);" + 
	 			"iterationLeft = parseInt(iterationLeft)-1;" + 
	 			"setTimeout(\"fadeInAux('\"+id+\"', '\"+iterationTime+\"', '\"+iterationLeft+\"', '\"+newOpacity+\"', '\"+iterationOpacity+\"');\", iterationTime);" + 
	 		"}"+
	 		"}" +
	 		"function setOpacity (id, value)" +
	 		"{" +
	 			"document.getElementById(id).style.opacity = value;" +
	 		"}" +
	 		"function setImgSrc (id, src)" +
	 		"{" +
	 			"document.getElementById(id).src = src;" +
	 		"}" +
	 		"</script><style type=\"text/css\">" +
	 		"body{font-family: Georgia;}" +
	 		"div.global { width:" + width + "px; word-wrap: break-word; overflow:hidden; padding:0px; margin-left:0px;margin-top:0px;margin-bottom:0px;margin-right:0px }" +
	 			"div.header { padding:0px; \u00a0}" +
	 			"div.titre { \u00a0color:#136fb8; font-weight:bold;background-color:#FFFFFF;padding-left:5%;padding-right:5%;padding-top:2%;padding-bottom:2%;font-size:" + titleSize +"px;}" +
	 			"div.auteurDate { font-weight:bold;color:#136fb8; padding-left:5%;padding-right:5%;padding-top:3%;padding-bottom:3%; font-size:" + articleSize +"px;width:100%;}" +
	 			"div.chapeau { color:#2c2c2c; font-weight:bold; text-align:left; padding-bottom:20px;}" +
	 			"div.texte { color:#000000; text-align:left; padding-bottom:45px;}" +
	 			"div.contenu { padding:5%;font-size:" + articleSize +"px; }" +
	 				"</style></head>" +
	 				"<body style=\"margin:0px;\">" +
	 					"<div class=\"global\">" +
	 						"<div class=\"header\">" +
	 							"<meta content='True' name='HandheldFriendly' />" +
	 							"<meta content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;' name='viewport' />" +
	 					         "<meta name=\"viewport\" content=\"width=device-width\" />" +
	 					          
	 							"<div class=\"titre\" style=\"color:#136fb8;\" id=\"titre\">" + chargeArticle.getTitre() + "</div>" +
	 							"<div class=\"auteurDate\" id=\"auteurDate\">" + author + "</div>" +
	 						"<div class=\"contenu\" id=\"contenu\">" +
	 							"<div class=\"chapeau\">" + chargeArticle.getResume() + "</div>" +
	 					 		"<div class=\"texte\">" + chargeArticle.getContenu() + "</div>" +
	 					 	"</div>" +
	 						"</div>" +
	 					 "</div>" +
	 				"</body>" +
	 			"</html>";
		
		
		// The assets base URL lets relative sources such as loading.gif load from the app's
		// assets.
		webViewCourante.loadDataWithBaseURL("file:///android_asset/", js, "text/html", "UTF-8","about:blank");

		// Only the entry article preloads both neighbours: the next one into browser2 and the
		// previous one into browser3. Passing "null" stops those calls from recursing, and the
		// result is the ecran = 1 layout.
		if (sens.equalsIgnoreCase("next") && chargeArticle.getId() == firstArticle)
		{
			listePrevNext = Utils.loadArticleNextAndPrev(this, activiteMere, chargeArticle.getId()); // Charge la precedente et la suivante
			articlePrev = listePrevNext.get(0);
			articleNext = listePrevNext.get(1);
			if (articleNext != null)
				displayArticle(browser2, articleNext, "null");
			
			if (articlePrev != null)
			displayArticle(browser3, articlePrev, "null");
		}
	}
	
	/**
	 * Hides a button when its neighbour is null; INVISIBLE keeps the layout space, so the other
	 * button does not shift.
	 */
	private void checkButton()
	{    
		if(articlePrev == null)
		{
			System.out.println("je rentre bien la non ???");
			
			btnPrev.setVisibility(View.INVISIBLE);
		}
		else
		{
			btnPrev.setVisibility(View.VISIBLE);
		}
		if (articleNext == null)
		{
			btnNext.setVisibility(View.INVISIBLE);
		}
		else
		{
			btnNext.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Downloads the banner image off the UI thread and, once it is shown, makes it open the
	 * redirect URL. Both parameters are required: params[0] is the image URL and params[1] the
	 * click URL.
	 */
	class AddAbImg extends AsyncTask<String, Void, Drawable> {
		private String urlRedirection = null;
		 
		@Override 
		protected Drawable doInBackground(String... params)
		{
			this.urlRedirection = params[1];
			Drawable band = null;
			try
			{
				URL urlScreen;
				urlScreen = new URL(params[0]);
				// Charge l'image du bandeau
				InputStream content = (InputStream) urlScreen.getContent();
				
				// On a bad URL or an I/O error the drawable stays null and the ImageView is
				// cleared, but the click listener is still attached.
				band = Drawable.createFromStream(content, "src");
				content.close();
			}
			catch (MalformedURLException e)
			{			
				e.printStackTrace();
			}
			catch (IOException e) {			
				e.printStackTrace();
			}
			return band;
		}
		@Override 
		protected void onPostExecute(Drawable image) {
			iv1.setImageDrawable(image); 
			
			iv1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {  
					Intent intent = new
					Intent(Intent.ACTION_VIEW,
							Uri.parse(urlRedirection));
					startActivity(intent); 
				}
			});
		}
	}
	
	/**
	 * Back marks the exit as intended so onPause skips its own finish call; the default key
	 * handling still applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.otherActivity = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Any departure not flagged by otherActivity, such as pressing Home, finishes this screen.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    MainActivity.nextActivity = false;
		if (!this.otherActivity) {
			finish();
		}
	    
	}
	
	/**
	 * Toggles the stored favourite for whichever article is current when the task runs.
	 */
	private class AddFavorisTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Utils.addOrDeleteFavoris(DetailsArticleActivity.this, activiteMere, articleCurrent.getId());
			return null;
		}
		
	}
	
	
	/**
	 * Downloads one article image, writes it to app storage as a quality-100 JPEG, then fades it
	 * into the page that requested it. The fields carry state from doInBackground to
	 * onPostExecute.
	 */
	private class DownloadImg extends AsyncTask< ImagesArticle, Void, Void > {

		private WebView tmpView;
        String nomImage = "";
        String urlImage = "";
        String path = "";
        
        @Override
        protected void onPreExecute() {
                // Copied when the task starts, so later displayArticle calls that change
                // tmpBrowser do not redirect this image.
                tmpView = tmpBrowser; // pour eviter le meme contenu de l'image       
        }
        
        @Override
        protected Void doInBackground(ImagesArticle... params) {
                // url de l'image
                urlImage = (params[0].getUrlImage());
                // nom de l'image
                nomImage = (params[0].getNomImage());
               
                try {
                        
                	
                        final Bitmap bitmap = Utils.downloadImage(urlImage);
                        
                        FileOutputStream fos;
                       
                        // openFileOutput takes a bare file name, so path first holds the name and
                        // then gets Fixes.PATH_FILES prepended; this matches the existence check
                        // in displayArticle.
                        try {
                                // cree le fichier
                                fos = openFileOutput(path = nomImage, Context.MODE_WORLD_READABLE);
                                // compresse et stocke l'image
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                // path de l'image
                                path = Fixes.PATH_FILES + path;
                                
                                // Reduces the stored name to the element id used in the HTML, the
                                // same way displayArticle does.
                                StringTokenizer st = new StringTokenizer(nomImage, "_");
                                st.nextToken();
                                nomImage = st.nextToken();
                                
                        // ferme le flux de donnee
                        try {
                                fos.flush();
                                fos.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }       
                        } catch (FileNotFoundException e) {
                                e.printStackTrace();
                        }
                } 
                catch (IOException e) {
                        e.printStackTrace();
                        
                }
                catch (Exception e) {
                	// Any other failure, such as a null bitmap, is only logged; onPostExecute
                	// still runs afterwards with path and name as they stood.
                	Log.i("Article", "Erreur lors du telechargement de l'image : " + nomImage);
                }
                return null;
        }
       
        //apres le doInBackground
        @Override
        protected void onPostExecute(Void inutilise) 
        {
                // Ajout de l'image a la liste
                tabFichiers.add(path);
                // Calls the page's fadeIn with the image id, its file path and 2000 ms.
                tmpView.loadUrl("javascript:fadeIn('" + nomImage + "', '" + path + "', 2000);");
               
                // Releases this task's place in the pool so the next queued download can start;
                // errors are caught above, so this line is still reached after a failed download.
                pool.removeAndExecuteNext(this);
        }
    }
	
	/**
	 * Turns a horizontal drag into at most one article change per gesture.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		private boolean swipe = false;
		
		/**
		 * A new touch clears the flag; returning false leaves the touch to the WebView.
		 */
		@Override
        public boolean onDown(MotionEvent e) {
			this.swipe = false;
			return false;
		}
		
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	float currentScrollDelta;
        	try {
                // droite -> gauche : article suivant
                currentScrollDelta = e1.getX() - e2.getX();
                // A forward swipe needs a total leftward drag over 20 px, a latest step still
                // moving left by more than 5 px, under 5 px of vertical movement in that step, and
                // a next article. Example: a drag from x 300 to 275 whose last step is 8 px left
                // and 2 px down qualifies; the same drag with 7 px down does not.
                if (!this.swipe && currentScrollDelta > 20 && distanceX > 5 && distanceY > -5 && distanceY < 5 && articleNext != null) {
            		
            		MainActivity.nbPageViews++;
	            	listePrevNext = Utils.loadArticleNextAndPrev(DetailsArticleActivity.this, activiteMere, articleNext.getId());
	            	
	            	// Same rotation as the next button: keep the target, fetch its neighbours, and
	            	// refill the freed slot.
	            	Article tmpToTest = articleNext;
	            	articleNext = listePrevNext.get(1);
	            	
	            	if (ecran == 1)
	            	{
	            		ecran = 2;
	            		testBrowser = browser2;
	            		if (listePrevNext.get(1) != null)
	            		{
	            			displayArticle(browser3, articleNext, "next");	
	            		}	
	            	}
	            	else
	            	{
	            		if (ecran == 2)
	            		{
	            			ecran = 3;
	            			testBrowser = browser3;
	            			
	            			if (listePrevNext.get(1) != null)
	            			{
	            				displayArticle(browser, articleNext, "next");
	            			}
	            		}
	            		else
	            		if (ecran == 3)
	            		{
	            			ecran = 1;
	            			testBrowser = browser;
	            			
	            			if (listePrevNext.get(1) != null)
	            			{
	            				displayArticle(browser2, articleNext, "next");
	            			}
	            		}
	            		
	            	}
	            	// Blocks further changes until the next onDown, since onScroll keeps firing
	            	// during the same drag.
	            	this.swipe = true;
	            	
	            	
	            	articlePrev = articleCurrent;
	            	articleCurrent = tmpToTest;
	            	favoris = Utils.isFavoris(DetailsArticleActivity.this, articleCurrent.getId());
	        		
	        		checkButton();
	        		
	        		MainActivity.tracker.trackEvent("Article précédent", "Swipe", "id de l'article : ", articleCurrent.getId());
	    			viewFlipper.setInAnimation(slideLeftIn);
	    			viewFlipper.setOutAnimation(slideLeftOut);
	    			viewFlipper.showNext();
            	}
                
                // gauche -> droite : article precedent
                else if (!this.swipe && currentScrollDelta < -20 && distanceX < -5 && distanceY > -5 && distanceY < 5 && articlePrev != null) {
                    listePrevNext = Utils.loadArticleNextAndPrev(DetailsArticleActivity.this, activiteMere, articlePrev.getId());
	            	
	            	Article tmpToTest = articlePrev;
	            	articlePrev = listePrevNext.get(0);
	            	
	            	if (ecran == 1)
	            	{
	            		ecran = 3;
	            		testBrowser = browser3;
	            		
	            		if (listePrevNext.get(0) != null)
	            		{
	            			displayArticle(browser2, articlePrev, "prev");
	            		}
	            	}
	            	else
	            	{
	            		if (ecran == 2)
	            		{
	            			ecran = 1;
	            			testBrowser = browser;
	            			
	            			if (listePrevNext.get(0) != null)
	            			{
	            				displayArticle(browser3, articlePrev, "prev");	
	            			}
	            		}
	            		else
	            		if (ecran == 3)
	            		{
	            			ecran = 2;
	            			testBrowser = browser2;
	            			
	            			if (listePrevNext.get(0) != null)
	            			{
	            				displayArticle(browser, articlePrev, "prev");
	            			}
	            		}
	            		
	            	}
	            	
	            	this.swipe = true;
	            	
	            	articleNext = articleCurrent;
	            	articleCurrent = tmpToTest;
	            	
	            	favoris = Utils.isFavoris(DetailsArticleActivity.this, articleCurrent.getId());
	        		
	        		checkButton();
	        		
	        		MainActivity.tracker.trackEvent("Article suivant", "Swipe", "id de l'article : ", articleCurrent.getId());
	    			viewFlipper.setInAnimation(slideRightIn);
	    			viewFlipper.setOutAnimation(slideRightOut);
	    			viewFlipper.showPrevious();
                }
            } catch (Exception e) {
            }
          // Always false so the WebView still scrolls; any exception during the move is dropped
          // silently.
          return false;
    }
   
    
    
}
	
	
	
	
	/**
	 * Returning from a flagged departure clears the flag, so the next unflagged pause finishes the
	 * screen again, and counts one more page view.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (this.otherActivity)
		{
			this.otherActivity = false;
			MainActivity.nbPageViews++;
		}
	}
	
	
}
