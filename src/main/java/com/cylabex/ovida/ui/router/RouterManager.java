package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JDialog;

/**
 * Dialog that hosts the router screens. It loads the router config model and instance files named
 * in the configuration.
 */
public class RouterManager
    extends JDialog
{
    private static ConfigurationManager cfgMgr_ = null;
    /** Field value: The panel (a JPanel) holding the router screens. <code>RouterManagerPane</code>. */
    private RouterManagerPane routerManagerPane_ = null;
    /** Field value: The main ovida ui screen. <code>OvidaUi</code>.  */
    private OvidaUi ovidaUi_;
    private String router_wizard_file = null;

    /**
     * Runs once, when the class loads, to set up configuration, logging and localisation. Any
     * failure is only printed to stderr. If cfgMgr_ stays null, the later loads throw
     * NullPointerException, which the constructors catch and log.
     */
    static
    {
        try
        {
            cfgMgr_ = ConfigurationManager.getInstance();
            LogManager.initialise(cfgMgr_.load("logmanager.properties"));
            Localiser.initialise(cfgMgr_.getProperty("country"), cfgMgr_.getProperty("language"));
        }
        catch (final Throwable thr)
        {
            thr.printStackTrace(System.err);
        }
    }
///////////////////////////////////////////////////////////////////////////////
/////////////////Constants/////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////
  /** Field value used to find the filepath to the local router xml model file. <code>String</code>. */
  public static final String ROUTER_OL_MODEL = "router_ol_model";
///////////////////////////////////////////////////////////////////////////////
/////////////////Variables/////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////
  /** Field value: The model of the router. <code>CpeConfigModel</code>. */
  CpeConfigModel cpeConfigModel_ = new CpeConfigModel();
///////////////////////////////////////////////////////////////////////////////
/////////////////Methods///////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

    /** Constructor class */
    public RouterManager()
    {
        // This constructor has no main ui, so ovidaUi_ stays null and initManager() builds no
        // RouterManagerPane.
        super();
        initComponents();
        ovidaUi_ = null;
        try
        {
            // initModel() and initImages() share one try, so a model failure also skips reading
            // the image path.
            initModel(); // Set the default model.
            initImages();
        }
        catch(final Exception excep)
        {
            LogManager.error("RouterManager" + "."
                                             + "initModel; ", excep);
        }
        // The instance load has its own try, so it is attempted even when the model load failed.
        try
        {
            initInstanceModel(); // Set the default instance.
        }
        catch(final Exception excep)
        {
            LogManager.error("RouterManager" + "."
                                             + "initInstanceModel; ", excep);
        }
        initManager();
        setLocationRelativeTo(ovidaUi_);
    }

    /** Constructor class.
     *
     * @param A_ovidaUi OvidaUi. The main ovida ui screen.
     */
    public RouterManager(OvidaUi A_ovidaUi)
    {
        // true makes the dialog modal over the main ui.
        super(A_ovidaUi, true);
        initComponents();
        ovidaUi_ = A_ovidaUi;
        try
        {
          initImages();
        }
        catch(final Exception excep)
        {
            LogManager.error("RouterManager" + "."
                                             + "initImages; ", excep);
        }
        // The model is built only once per communications stack, and later dialogs reuse the
        // stored one.
        if(ovidaUi_.getUsersession().getCommunicationsStack().getRouterConfigModel() == null)
        {
            try
            {
                initModel(); // Set the default model.
            }
            catch(final Exception excep)
            {
                LogManager.error("RouterManager" + "."
                                                 + "initModel; ", excep);
            }
            try
            {
                // If generateDomInstance() throws, the instance file is not loaded.
                cpeConfigModel_.generateDomInstance();
                initInstanceModel(); // Set the default instance.
            }
            catch(final Exception excep)
            {
                LogManager.error("RouterManager" + "."
                                                 + "initInstanceModel; ", excep);
            }
            // The model is stored even when loading failed above, so a partly loaded model is kept
            // and the next dialog will not load again.
            ovidaUi_.getUsersession().getCommunicationsStack().setRouterConfigModel(cpeConfigModel_);
        }
        initManager();
        // Marks the pane's status as finished once the dialog is closed.
        addWindowListener(new DialogWindowEvents(this));
        setLocationRelativeTo(ovidaUi_);
        setGlassPane(new GlassComponent());
    }


    private void initComponents()
    {
          addWindowListener(new WindowAdapter()
          {
              public void windowClosing(WindowEvent evt)
              {
                  exitForm(evt);
              }
          });

          // The size set by pack() is later replaced by the fixed size in initManager().
          pack();
    }


    /**
     * dispose() fires windowClosed, which DialogWindowEvents relies on.
     */
    final void exitForm(WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }


    public static void main(final String[] A_args)
    {
      // Opens the dialog without a main ui.
      new RouterManager().show();
    }


    /** This method reads the router wizard image path from the images properties.
     * @throws java.lang.NullPointerException Thrown if the images properties cannot be loaded (are null).
     * @throws java.lang.Exception Thrown if loading the images properties fails.
     */
    public void initImages()
                    throws NullPointerException, Exception
    {
        final File routerFile = null;
        // If the key is missing, router_wizard_file stays null and is passed on to
        // RouterManagerPane as null.
        final Properties imageProperties = cfgMgr_.load("images.properties");
        if(imageProperties == null)
        {
          throw new NullPointerException("The images file was null.");
        }
        router_wizard_file =imageProperties.getProperty("router_wizard_image");

    }

    /** This method gets the router model string xml file. If the file cannot be found an exception is thrown you cannot
     * work on a router without a valid model. You also cannot communicate with it.
     * @throws java.lang.NullPointerException Thrown if any part of the properties cannot be opened or does not exist (is null).
     * @throws java.lang.Exception Thrown if there is a problem with the router model file and it does not exists or you
     * cannot read it.
     */
    public void initModel()
                    throws NullPointerException, Exception
    {
        final File   fileToLoad = null;
        // The model path and the instance path are both read from this same "model_file"
        // properties set.
        final Properties  prop  = cfgMgr_.load("model_file");
        if(prop == null)
        {
            throw new NullPointerException("The model file was null.");
        }
        final String filepath = prop.getProperty(ROUTER_OL_MODEL);
        if(filepath == null)
        {
            throw new NullPointerException("The router ol model value was null.");
        }
        final File file = new File(filepath);
        // The file must both exist and be readable. The error reports each check, for example
        // "exists: true, can read: false".
        if(file.exists() && file.canRead())
        {
            cpeConfigModel_.loadModel(file);
        }
        else
        {
            throw new Exception(toString() + "."
                                            + "initModel; there was a problem with the file --"
                                            + " exists: " + file.exists()
                                            + ", can read: " + file.canRead());
        }
    }

    /** This method gets the router instance xml file and loads it into the model.
     * @throws java.lang.NullPointerException Thrown if any part of the properties cannot be opened or does not exist (is null).
     * @throws java.lang.Exception Thrown if there is a problem with the router instance file and it does not exists or you
     * cannot read it.
     */
    public void initInstanceModel()
                    throws NullPointerException, Exception
    {
        final File   fileToLoad = null;
        final Properties  prop  = cfgMgr_.load("model_file");
        if(prop == null)
        {
            throw new NullPointerException("The instance file was null.");
        }
        final String filepath = prop.getProperty("router_ol_instance");
        if(filepath == null)
        {
            throw new NullPointerException("The router ol instance model value was null.");
        }
        final File file = new File(filepath);
        // The same checks apply as in initModel(): the file must exist and be readable.
        if(file.exists() && file.canRead())
        {
            cpeConfigModel_.loadInstance(file);
        }
        else
        {
            throw new Exception(toString() + "."
                                            + "initModel; there was a problem with the file --"
                                            + " exists: " + file.exists()
                                            + ", can read: " + file.canRead());
        }
    }

    /** Sets up the initial router managers screen home page. */
    private void initManager()
    {
        final Container cont = this.getContentPane();
        if (ovidaUi_!=null)
        {
            // This uses the model stored on the communications stack, not cpeConfigModel_.
            routerManagerPane_ = new RouterManagerPane(ovidaUi_.getUsersession(),
                                                   ovidaUi_.getUsersession().getCommunicationsStack().getRouterConfigModel(),
                                                   ovidaUi_,
                                                   this,
                                                   true,
                                                   router_wizard_file);
            cont.add(routerManagerPane_);
        }
        else
        {
          LogManager.error(this.toString() + "."
                                           + "initManager; the reference to ovida ui was null.");
        }
        this.setResizable(false);
        // The dialog has a fixed size of 750 by 580 and cannot be resized.
        this.setSize(750, 580);
    }

    /** This method calls the RouterManagerPane's <code>isRouterReset</code> method.
     * @return boolean: the result of <code>isRouterReset</code>.
     */
    public boolean getManagerResetMode()
    {
      // Needs routerManagerPane_, which exists only when the dialog was built with an OvidaUi.
      return routerManagerPane_.isRouterReset();
    }

  /**
   * Window listener attached only by the OvidaUi constructor.
   */
  static class DialogWindowEvents
      extends WindowAdapter
  {

    private final RouterManager manager;

    /** Creates the listener for the given manager.
     * @param manager RouterManager: the dialog this listener belongs to.
     */
    DialogWindowEvents(final RouterManager manager)
    {
      this.manager = manager;
    }

    /** Marks the router manager pane's status as finished when the dialog is closed. */
    public void windowClosed(final WindowEvent A_evt)
    {
      // This runs after dispose(). It reads the outer class's private pane field, which is allowed
      // for a nested class.
      manager.routerManagerPane_.setBhStatusFinished(true);
      super.windowClosed(A_evt);
    }
  }
}
