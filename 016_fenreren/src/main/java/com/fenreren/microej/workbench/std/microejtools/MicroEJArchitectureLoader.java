package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.license.ILicenseManager;
import com.fenreren.microej.documentation.Documentation;
import com.fenreren.microej.documentation.IDocumentation;
import com.fenreren.microej.documentation.ResourcesHelper;
import com.fenreren.microej.documentation.namingconvention.NamingConvention;
import com.fenreren.microej.documentation.namingconvention.TLT;
import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.IMicroEJArchitectureLoader;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.InvalidArchitectureException;
import com.fenreren.microej.workbench.std.arch.InvalidArchitectureMessages;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.example.ExamplesToolBox;
import com.fenreren.microej.workbench.std.filesystem.nodes.AbstractJVM;
import com.fenreren.microej.workbench.std.filesystem.nodes.AntScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.EclipsePlugin;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.filesystem.nodes.ExecutionEnvironment;
import com.fenreren.microej.workbench.std.filesystem.nodes.ExportedOptions;
import com.fenreren.microej.workbench.std.filesystem.nodes.ExtensionLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.JPFDoc;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Javadoc;
import com.fenreren.microej.workbench.std.filesystem.nodes.LaunchScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.LicenseManager;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroJvm;
import com.fenreren.microej.workbench.std.filesystem.nodes.OSResources;
import com.fenreren.microej.workbench.std.filesystem.nodes.PackDoc;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.Resources;
import com.fenreren.microej.workbench.std.filesystem.nodes.TLTDoc;
import com.fenreren.microej.workbench.std.filesystem.nodes.TestsuiteScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.ToolScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.filesystem.nodes.namingconvention.Library;
import com.fenreren.microej.workbench.std.filesystem.nodes.namingconvention.TLTJPF;
import com.fenreren.microej.workbench.std.filesystem.nodes.namingconvention.TLTPack;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.WorkbenchVersion;
import com.fenreren.microej.workbench.std.infos.ExamplesInfos;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.InfosToolBox;
import com.fenreren.microej.workbench.std.infos.PackExamplesInfos;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformExamplesInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.tools.ExternalJarClassLoader;
import org.eclipse.osgi.util.NLS;
import com.fenreren.tools.file.FileSystemVisitor;
import com.fenreren.tools.file.fs.FileSystemDirectory;
import com.fenreren.tools.tree.ITreeVisitor;
import com.fenreren.tools.tree.Leaf;
import com.fenreren.tools.tree.Node;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.helper.ProjectHelperImpl;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Base loader of a MicroEJ architecture. A loader must extend this class: 
 * <ul>
 * <li>implement classes to be instantiated in releases: {@link Release} (with specialized {@link Platform},
 * {@link MicroJvm} etc.) and finally {@link MicroEJArchitecture}.</li>
 * <li>implement the abstract methods.</li>
 * </ul>
 */
public abstract class MicroEJArchitectureLoader<R extends Release> implements IMicroEJArchitectureLoader<R> {

  /**
   * Define an empty instance for {@link JavaLibrary} type.
   */
  private final static JavaLibrary[] EmptyJavaLibrary = new JavaLibrary[0];
  
  /**
   * Define an empty instance for {@link ExecutionEnvironment} type.
   */
  private final static ExecutionEnvironment[] EmptyExecutionEnvironment = new ExecutionEnvironment[0];

  /**
   * Shared empty result for a missing options directory.
   */
  private static final File[] EMPTY_FILES = new File[0];
  
  
  /**
   * Set by loadRelease and read lazily by getDataDir.
   */
  private R release;
  
  /**
   * Collects Virtual Devices during one loadRelease walk.
   */
  private Collection<VD> vdsList;
  
  private File dataDir;
  private File keystoreDir;
  
  /**
   * Constructor.
   */
  public MicroEJArchitectureLoader() {
    super();
  } 
  
  @Override
  public WorkbenchVersion getWorkbenchVersion(String edition) {
    // Only the "STD" edition, in any case, has a version. Any other value, including null, gives
    // null.
    if ("STD".equalsIgnoreCase(edition)) {
      return Activator.getDefault().getVersion();
    } else {
      return null;
    }
  }
  
  @Override
  public MicroEJArchitecture<R> load(File root) {
    File releaseDir = getCurrentReleaseDir(root);
    if (releaseDir != null) {
      try {
        return newMicroEJArchitecture(root, loadRelease(releaseDir));
      } catch (IOException e) {
        // An I/O failure anywhere in loading the release becomes error 2 carrying the I/O message.
        throw new InvalidArchitectureException(2, e.getMessage());
      }
    } else {
      return newMicroEJArchitecture(root, null);
    }
  }
  
  /**
   * Creates a new {@link MicroEJArchitecture} that corresponds to the loader.
   * 
   * @param pathName
   *          The path name of the architecture.
   * @param release
   *          The main release of the architecture.
   */
  protected abstract MicroEJArchitecture<R> newMicroEJArchitecture(File pathName, R release);
  
  /**
   * Gets the current release directory (named {@link MicroEJArchitecture#CurrentTechVersionStr}) from the given
   * architecture directory.
   * 
   * @param pathName
   *          The path name of the architecture.
   * @return The current release {@link File} if it exists, <code>null</code> otherwise.
   * @see MicroEJArchitecture#CurrentTechVersionStr
   */
  public File getCurrentReleaseDir(File pathName) {
    // List the release candidates
    File[] releasesDirs = pathName.listFiles();
    if (releasesDirs != null) {
      // Try to find to current release dir
      int nbReleases = releasesDirs.length;
      // Scans from the last entry to the first and returns the first match found. If the directory
      // cannot be listed, the result is null and load builds an architecture with a null release.
      while (--nbReleases >= 0) {
        File releaseDir = releasesDirs[nbReleases];
        // Interning allows comparison by identity with CurrentTechVersionStr. This matches only
        // while that field holds an interned string, such as a literal constant.
        String releaseId = releaseDir.getName().intern();
        if (releaseId == MicroEJArchitecture.CurrentTechVersionStr) {
          return releaseDir;
        }
      }
    }
    return null;
  }
  
  /**
   * Creates a new release that corresponds to the loader.
   * Subclasses must define this method accordingly.
   * 
   * <p>The {@link #release} field will refer to this instance.
   * 
   * @param releaseFile
   *          The File of the release.
   */
  protected abstract R newRelease(File releaseFile);
  
  /**
   * Loads the release corresponding to the loader.
   * 
   * @param releaseDirectory
   *          The file that corresponds to the given release.
   */
  protected R loadRelease(File releaseDirectory) throws IOException {
    R release = newRelease(releaseDirectory);
    // The field must be set before the walk starts, because loading a license manager reaches
    // getDataDir, which reads release.file.
    this.release = release;
    vdsList = new ArrayList<VD>();
    
    // Load platforms
    FileSystemVisitor platformsVisitor = new FileSystemVisitor() {
      @Override
      public void visitNode(Node<File, IOException> node) throws IOException {
        File platformDirectory = node.getElement();
        // Load the platform
        try {
          // Any InvalidArchitectureException, from reading release.properties or from newPlatform
          // loading the platform (no license manager jar, a malformed pack or examples properties
          // file), skips just this directory. An IOException still propagates and aborts the whole
          // release. A skipped platform is never added to vdsList, because the add comes after
          // loading.
          PlatformInfos infos = loadPlatformReleaseInfos(platformDirectory);
          newPlatform(release, platformDirectory, infos);
        } catch (InvalidArchitectureException e) {
          // Do not load platforms without release infos
        }
      }
    };
    new FileSystemDirectory(releaseDirectory).walk(platformsVisitor);
    // Set the platforms list of the release
    release.vds = vdsList.toArray(new VD[vdsList.size()]);
    return release;
  }

  protected File getDataDir() {
    // Cached on first use and never reset, so a second loadRelease on the same loader keeps the
    // first release's data and keystore directories.
    if (dataDir == null) {
      dataDir = new File(release.file, "data"); //$NON-NLS-1$
    }
    return dataDir;
  }

  protected File getKeystoreDir() throws IOException {
    if (keystoreDir == null) {
      keystoreDir = new File(getDataDir(), "keystore"); //$NON-NLS-1$
      if (!keystoreDir.exists() && !keystoreDir.mkdirs()) {
        throw new IOException();
      }
      // This sets a JVM-wide system property, and only when the keystore directory is first
      // resolved by this loader. mkdirs failing gives an IOException with no message, which load
      // turns into error 2 with a null message.
      System.setProperty("licenses.working.dir", keystoreDir.getAbsolutePath()); //$NON-NLS-1$
    }
    return keystoreDir;
  }
  
  /**
   * Creates a new {@link Platform} that corresponds to the loader.
   * 
   * @param release
   *          Main {@link Release} of the architecture.
   * @param platformDirectory
   *          The file that corresponds to the given platform.
   * @param infos
   *          Infos about the release.
   * @return the loaded {@link Platform}, or <code>null</code> if the directory is not a Virtual Device.
   * @throws IOException
   */
  protected Platform newPlatform(R release, File platformDirectory, PlatformInfos infos) throws IOException {
    String name = platformDirectory.getName();
    // Only directories whose names start with a lowercase "v" become Virtual Devices. Their
    // release infos were already read, so others are dropped without being listed.
    if (name.startsWith("v")) {
      // It is a Virtual Device
      VD vd = new VD(platformDirectory, infos);
      // The platform is fully loaded before it is listed, so a load failure leaves vdsList
      // unchanged.
      loadJavaPlatform(release, vd);
      vdsList.add(vd);
      return vd;
    }
    return null;
  }
  
  /**
   * Loads the information from the release.properties file contained in the platform directory. 
   * 
   * @param platformDirectory
   *          The file that corresponds to the given platform.
   * @return the loaded {@link PlatformInfos}.
   */
  public PlatformInfos loadPlatformReleaseInfos(File platformDirectory) {
    File infosFile = new File(platformDirectory, "release.properties"); //$NON-NLS-1$
    PlatformInfos infos = loadReleaseInfos(infosFile, PlatformInfos.class);
    return infos;
  }
  
  /**
   * Loads the release infos from a release directory.
   * 
   * @param infosFile
   *          A file that corresponds to a 'release.properties' file.
   * @param infos
   * @throws InvalidArchitectureException
   * @deprecated use {@link #loadReleaseInfos(File, Class)}
   */ 
  @Deprecated
  protected void loadReleaseInfos(File infosFile, Infos infos) {
    try {
      if (!InfosToolBox.loadReleaseInfos(infosFile, infos)) {
        throw new InvalidArchitectureException(7, infosFile.getAbsolutePath());
      }
    } catch (InvalidVersionException e) {
      throw new InvalidArchitectureException(7, infosFile.getAbsolutePath());
    } catch (IOException e) {
      throw new InvalidArchitectureException(6, infosFile.getAbsolutePath());
    }
  }
  
  /**
   * Loads the release infos from a release directory with no backward compatibility (only a well-formed infos file is successfully loaded, otherwise an {@link InvalidArchitectureException} is thrown)
   * 
   * @param infosFile
   *          A file that corresponds to a 'release.properties' file.
   * @throws InvalidArchitectureException
   */ 
  protected <I extends Infos> I loadReleaseInfos(File infosFile, Class<I> infos) {
    try {
      I result = InfosToolBox.loadReleaseInfos(infosFile, infos);
      if(result != null) {
        return result;
      }
    } catch (NullPointerException x) {
    } catch (InvalidVersionException e) {
    } catch (IOException e) {
      throw new InvalidArchitectureException(6,
          infosFile.getAbsolutePath());
    }
    throw new InvalidArchitectureException(7,
        infosFile.getAbsolutePath());
  }
  
  /**
   * Loads a {@link Platform} that corresponds to the architecture loader.
   * 
   * @param release
   *          The {@link Release}.
   * @param platform
   *          The {@link Platform}.
   * @throws IOException
   */
  protected void loadPlatform(Release release, Platform platform) throws IOException {
    File platformDir = platform.file;
    // Platform specific data
    File[] packsInfosFiles = platformDir.listFiles(new FilenameFilter() {

      @Override
      public boolean accept(File dir, String name) {
        if (name.startsWith("release_pack_") //$NON-NLS-1$
            && name.endsWith(".properties")) { //$NON-NLS-1$
          return true;
        } else {
          return false;
        }
      }
    });
    Collection<PackInfos> packs = new ArrayList<PackInfos>();
    for (File packFile : packsInfosFiles) {
      PackInfos infos = loadReleaseInfos(packFile, PackInfos.class);
      packs.add(infos);
    }
    platform.packs = packs.toArray(new PackInfos[packs.size()]);
    File javaAPIsDir = new File(platformDir, "javaAPIs"); //$NON-NLS-1$
    if (javaAPIsDir.exists()) {
      // Java libraries found
      platform.javaAPIs = loadJavaLibs(javaAPIsDir, "-api.jar"); //$NON-NLS-1$
    } else {
      platform.javaAPIs = EmptyJavaLibrary;
    }
    // Studio Scripts
    File scriptsDir = new File(platformDir, "scripts"); //$NON-NLS-1$
    if (scriptsDir.exists()) {
      // Scripts found
      ArrayList<ToolScript> toolScriptsVect = new ArrayList<ToolScript>();
      FileSystemVisitor scriptsVisitor = new FileSystemVisitor() {
        @Override
        public void visitLeaf(Leaf<File, IOException> leaf) {
          File script = leaf.getElement();
          String name = script.getName();
          if (name.endsWith(".microejTool")) { //$NON-NLS-1$
            // The WIP state of the platform is passed on to the tool's extension library.
            ToolScript s = loadToolScript(script, MicroEJArchitecture.isWipJPF(platform));
            if (s != null) {
              toolScriptsVect.add(s);
            }
          }
        }
      };
      new FileSystemDirectory(scriptsDir).walk(scriptsVisitor);
      platform.toolScripts = toolScriptsVect.toArray(new ToolScript[toolScriptsVect.size()]);
      // Order tool script by name
      Comparator<AntScript> scriptComparator = new Comparator<AntScript>() {
        @Override
        public int compare(AntScript o1, AntScript o2) {
          // String.compareTo is case-sensitive: uppercase names sort before lowercase ones.
          return o1.getName().compareTo(o2.getName());
        }
      };
      Arrays.sort(platform.toolScripts, scriptComparator);
    } else {
      platform.toolScripts = new ToolScript[0];
    }
    
    // Examples sets
    File examplesDir = new File(platform.file, "examples"); //$NON-NLS-1$
    
    Collection<ExamplesInfos<?>> examples = new ArrayList<>();
    if (examplesDir.isDirectory()) {
      File[] examplesInfosFiles = examplesDir.listFiles(new FilenameFilter() {

        @Override
        public boolean accept(File dir, String name) {
          if (name.startsWith("release_examples_") //$NON-NLS-1$
              && name.endsWith(".properties")) { //$NON-NLS-1$
            return true;
          } else {
            return false;
          }
        }
      });
      for (File exampleFile : examplesInfosFiles) {
        ExamplesInfos<?> infos;
        // Counts underscores in the whole file name. "release_examples_a_b.properties" splits into
        // 4 parts, so it has 3 separators and becomes a PlatformExamplesInfos. One more underscore
        // gives 4 and a PackExamplesInfos. Any other count is skipped.
        int separatorsCount = exampleFile.getName().split("_").length - 1; //$NON-NLS-1$
        switch (separatorsCount) {
        case 3:
          infos = new PlatformExamplesInfos();
          break;
        case 4:
          infos = new PackExamplesInfos();
          break;
        default:
          // unknown format
          continue;
        }
        // The deprecated overload throws InvalidArchitectureException on a bad file, so one
        // malformed examples file fails the whole platform.
        loadReleaseInfos(exampleFile, infos);
        examples.add(infos);
      }
    }
    platform.examplesSet = examples.toArray(new ExamplesInfos[examples.size()]);
    
    platform.plugins = loadPlugins(platformDir);
    // The static type is Platform, so the Platform overloads of loadDocuments and createDocument
    // are chosen. Overloads are resolved at compile time, not by the runtime class.
    platform.documents = loadDocuments(platform);
    platform.examples = loadExamples(platform);
    platform.options = loadOptions(platform);
    File resourcesPath = new File(platformDir, "resources"); //$NON-NLS-1$
    
    // Load the common resources
    platform.resources = new Resources(resourcesPath);
    // Resources are loaded before the license manager because the manager is built with
    // platform.resources.
    loadResources(platform.resources);
    
    // Load the license manager
    File licenseManagerDir = new File(platformDir, "licenseManager"); //$NON-NLS-1$
    File[] licenseManagers = licenseManagerDir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        if (name.startsWith("licenseManager") && name.endsWith(".jar"))//$NON-NLS-1$ //$NON-NLS-2$
        {
          return true;
        }
        return false;
      }
    });
    // Exactly one "licenseManager*.jar" is required. A missing directory (listFiles returns null)
    // or no match gives error 13, and several matches give error 14.
    if ((licenseManagers == null) || (licenseManagers.length == 0)) {
      throw new InvalidArchitectureException(13,
          licenseManagerDir.getAbsolutePath());
    } else if (licenseManagers.length > 1) {
      throw new InvalidArchitectureException(14,
          licenseManagerDir.getAbsolutePath());
    }
    // For a WIP platform the jar is loaded from the copy made by copyJar. Otherwise it is loaded
    // in place.
    platform.licenseManager = loadLicenseManager(licenseManagers[0], platform.resources,
        MicroEJArchitecture.isWipJPF(platform));
  }
  
  private Example[] loadExamples(MicroEJEntity parent) throws IOException {
    File dir = new File(parent.file, "examples"); //$NON-NLS-1$
    if (!dir.isDirectory()) {
      // No examples directory
      return new Example[0];
    }
    // Load all example directories
    File[] files = dir.listFiles();
    ArrayList<Example> examplesVect = new ArrayList<Example>();
    if (files != null) {
      // Walks backwards; the result is neither sorted nor in listing order.
      for (int i = files.length; --i >= 0;) {
        File file = files[i];
        if (!file.isDirectory()) {
          continue;
        }
        Example example = ExamplesToolBox.loadExample(file);
        if (example != null) {
          // Here the static type selects the MicroEJEntity overload, which never produces JPFDoc
          // or PackDoc.
          example.setDocuments(loadDocuments(example));
          examplesVect.add(example);
        }
      }
    }
    Example[] examples = new Example[examplesVect.size()];
    examplesVect.toArray(examples);
    return examples;
  }
  
  private ExportedOptions loadOptions(MicroEJEntity parent) {
    File dir = new File(parent.file, "options"); //$NON-NLS-1$
    return new ExportedOptions(dir) {
      @Override
      public List<File> getPropertiesFiles() {
        // Recomputed on every call, so option files added later are seen. A missing directory
        // gives an empty list.
        File[] propertiesFiles;
        if (!dir.isDirectory()) {
          propertiesFiles = EMPTY_FILES;
        } else {
          propertiesFiles = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
              return pathname.getName().endsWith(".properties"); //$NON-NLS-1$
            }
          });
        }
        return Arrays.asList(propertiesFiles);
      }
    };
  }
  
  public LicenseManager loadLicenseManager(File licenseManagerJar,
      Resources resources, boolean copy) throws IOException {
    File lmJar = copy ? MicroEJArchitecture
        .copyJar(licenseManagerJar) : licenseManagerJar;
    // The parent is the loader of ILicenseManager so that the class loaded from the jar resolves
    // the same interface. Otherwise the cast below fails.
    ExternalJarClassLoader loader = MicroEJArchitecture.newClassLoader(lmJar,
        ILicenseManager.class.getClassLoader(), false);
    Class<?> c;
    try {
      c = loader.loadClass("com.fenreren.license.LicenseManager"); //$NON-NLS-1$
    } catch (ClassNotFoundException e) {
      Activator.log(e);
      throw new InvalidArchitectureException(8);
    }
    ILicenseManager manager;
    try {
      // Needs a public no-argument constructor. Any Throwable here, including a failed cast or an
      // Error, is logged and reported as error 8.
      manager = (ILicenseManager) c.newInstance();
    } catch (Throwable e) {
      Activator.log(e);
      throw new InvalidArchitectureException(8);
    }
    LicenseManager lm = new LicenseManager(lmJar, manager, resources);
    lm.setWorkingDir(getKeystoreDir());
    return lm;
  }

  public void loadJavaPlatform(Release release, JavaPlatform javaPlatform) throws IOException {
    // The generic platform parts, including its license manager, are loaded before the
    // Java-specific ones.
    loadPlatform(release, javaPlatform);
    // Runs after loadPlatform, so subclass loading in loadPlatform cannot rely on the Ant home
    // being defined.
    handleAntHome(javaPlatform);
    // Java Platform
    File jpfDir = javaPlatform.file;
    // Load PE
    File javaAPIsDir = new File(jpfDir, "javaAPIs"); //$NON-NLS-1$
    if (javaAPIsDir.exists()) {
      javaPlatform.executionEnvironments = loadExecutionEnvironments(javaAPIsDir);
    } else {
      javaPlatform.executionEnvironments = EmptyExecutionEnvironment;
    }
    // Load Java Impls
    File javaLibsDir = new File(jpfDir, "javaLibs"); //$NON-NLS-1$
    if (javaLibsDir.exists()) {
      javaPlatform.javaImpls = loadJavaLibs(javaLibsDir, ".jar"); //$NON-NLS-1$
    } else {
      javaPlatform.javaImpls = EmptyJavaLibrary;
    }
    // Load VMs List
    List<MicroJvm> vmList = new ArrayList<MicroJvm>();
    FileSystemVisitor vmVisitor = new FileSystemVisitor() {
      @Override
      public void visitNode(Node<File, IOException> node) throws IOException {
        File vmDir = node.getElement();
        String name = vmDir.getName();
        // Every "MICROJVM*" directory becomes a VM; only a directory named exactly "S3" sets the
        // simulator.
        if (name.startsWith("MICROJVM")) { //$NON-NLS-1$
          Properties extraProperties = new Properties();
          FileToolBox.loadProperties(new File(vmDir, "microjvm.properties"), extraProperties); //$NON-NLS-1$
          MicroJvm vm = new MicroJvm(vmDir, extraProperties);
          loadJVM(vm);
          vmList.add(vm);
        } else if (name.equals("S3")) { //$NON-NLS-1$
          // If several "S3" directories are reached, the last one visited wins.
          javaPlatform.s3 = new AbstractJVM(vmDir);
          loadJVM(javaPlatform.s3);
        }
      }
    };
    new FileSystemDirectory(jpfDir).walk(vmVisitor);
    MicroJvm[] vms = new MicroJvm[vmList.size()];
    vmList.toArray(vms);
    // Natural ordering: MicroJvm must implement Comparable, or Arrays.sort throws
    // ClassCastException.
    Arrays.sort(vms); // Sort by names
    javaPlatform.vms = vms;
    // Scripts
    File scriptsDir = new File(jpfDir, "scripts"); //$NON-NLS-1$
    if (scriptsDir.exists()) {
      // Scripts found
      ArrayList<LaunchScript> boardScriptsVect = new ArrayList<LaunchScript>();
      ArrayList<LaunchScript> s3ScriptsVect = new ArrayList<LaunchScript>();
      ArrayList<TestsuiteScript> testsuiteScriptsVect = new ArrayList<TestsuiteScript>();
      FileSystemVisitor scriptsVisitor = new FileSystemVisitor() {
        @Override
        public void visitLeaf(Leaf<File, IOException> leaf) {
          File script = leaf.getElement();
          String name = script.getName();
          if (name.endsWith(".microejLaunch")) { //$NON-NLS-1$
            LaunchScript s = loadLaunchScript(script);
            if (s != null) {
              // A script that runs on both targets is added to both lists.
              if (s.executeOnS3())
                s3ScriptsVect.add(s);
              if (s.executeOnBoard())
                boardScriptsVect.add(s);
            }
          } else if (name.endsWith(TestsuiteScript.EXTENSION)) {
            TestsuiteScript s = loadTestsuiteScript(script);
            if (s != null) {
              testsuiteScriptsVect.add(s);
            }
          }
        }
      };
      new FileSystemDirectory(scriptsDir).walk(scriptsVisitor);

      javaPlatform.s3Scripts = s3ScriptsVect.toArray(new LaunchScript[s3ScriptsVect.size()]);
      javaPlatform.boardScripts = boardScriptsVect.toArray(new LaunchScript[boardScriptsVect.size()]);
      javaPlatform.testsuiteScripts = testsuiteScriptsVect
          .toArray(new TestsuiteScript[testsuiteScriptsVect.size()]);
      // Order scripts by name
      Comparator<AntScript> scriptComparator = new Comparator<AntScript>() {
        @Override
        public int compare(AntScript o1, AntScript o2) {
          return o1.getName().compareTo(o2.getName());
        }
      };
      Arrays.sort(javaPlatform.s3Scripts, scriptComparator);
      Arrays.sort(javaPlatform.boardScripts, scriptComparator);
      Arrays.sort(javaPlatform.testsuiteScripts, scriptComparator);
    } else {
      javaPlatform.s3Scripts = new LaunchScript[0];
      javaPlatform.boardScripts = new LaunchScript[0];
      javaPlatform.testsuiteScripts = new TestsuiteScript[0];
    }
    File wkExtJar = new File(jpfDir, "workbenchExtension.jar"); //$NON-NLS-1$
    javaPlatform.workbenchExtension = new ExtensionLibrary(wkExtJar, MicroEJArchitecture.isWipJPF(javaPlatform));
    loadExtension(javaPlatform.workbenchExtension);
  }

  /**
   * Defines the ANT home of the given platform when its 'tools/ant' directory exists.
   * 
   * @param platform
   *          The {@link Platform}.
   */
  protected void handleAntHome(Platform platform) {
    handleAntHome(platform, platform.file);
  }
  
  /**
   * The directory is explicit so that a subclass can look for tools outside platform.file.
   */
  protected void handleAntHome(Platform platform, File jpfDir) {
    File toolsDir = new File(jpfDir, "tools"); //$NON-NLS-1$
    File antHomeDir = new File(toolsDir, "ant"); //$NON-NLS-1$
    // The Ant home is defined only when the directory exists; otherwise the platform is left
    // unchanged.
    if (antHomeDir.isDirectory()) {
      platform.defineAntHome(antHomeDir);
    }
  }
  
  /**
   * Loads a JVM directory.
   * 
   * @param jvm
   *          The {@link AbstractJVM}.
   */
  protected void loadJVM(AbstractJVM jvm) throws IOException {
    File jvmDir = jvm.file;
    File javaLibsDir = new File(jvmDir, "javaLibs"); //$NON-NLS-1$
    jvm.javaImpls = loadJavaLibs(javaLibsDir, ".jar"); //$NON-NLS-1$
  }
  
  protected IDocumentation[] loadDocuments(Platform parent) throws IOException {
    File docDir = new File(parent.file, "documentation"); //$NON-NLS-1$
    if (!docDir.isDirectory()) {
      // No documentation directory
      return new IDocumentation[0];
    }
    // Load all files in the directory
    ArrayList<IDocumentation> documentsVect = new ArrayList<IDocumentation>();
    FileSystemVisitor documentsVisitor = new FileSystemVisitor() {
      @Override
      public void visitLeaf(Leaf<File, IOException> leaf) {
        File docFile = leaf.getElement();
        String name = docFile.getName();
        if (isMicroEJDocument(docFile)) {
          String simpleName = FileToolBox.removeExtension(name);
          IDocumentation doc = createDocument(simpleName, parent, docFile);
          if (doc != null) {
            loadDocument(doc);
            documentsVect.add(doc);
          }
        }
      }
    };
    new FileSystemDirectory(docDir).walk(documentsVisitor);
    IDocumentation[] documents = new IDocumentation[documentsVect.size()];
    documentsVect.toArray(documents);
    return documents;
  }
  
  protected IDocumentation[] loadDocuments(MicroEJEntity parent) throws IOException {
    File docDir = new File(parent.file, "documentation"); //$NON-NLS-1$
    if (!docDir.isDirectory()) {
      // No documentation directory
      return new IDocumentation[0];
    }
    // Load all files in the directory
    ArrayList<IDocumentation> documentsVect = new ArrayList<IDocumentation>();
    FileSystemVisitor documentsVisitor = new FileSystemVisitor() {
      @Override
      public void visitLeaf(Leaf<File, IOException> leaf) {
        File docFile = leaf.getElement();
        String name = docFile.getName();
        if (isMicroEJDocument(docFile)) {
          String simpleName = FileToolBox.removeExtension(name);
          IDocumentation doc = createDocument(simpleName, parent, docFile);
          if (doc != null) {
            loadDocument(doc);
            documentsVect.add(doc);
          }
        }
      }
    };
    new FileSystemDirectory(docDir).walk(documentsVisitor);
    IDocumentation[] documents = new IDocumentation[documentsVect.size()];
    documentsVect.toArray(documents);
    return documents;
  }

  /**
   * Hook called for each kept document; does nothing by default.
   */
  protected void loadDocument(IDocumentation document) {
  }
  
  protected boolean isMicroEJDocument(File file) {
    if (file.isDirectory()
        || (!file.getName().endsWith(".pdf"))) { //$NON-NLS-1$
      return false;
    }
    return true;
  }
  
  protected IDocumentation createDocument(String simpleName, MicroEJEntity parent, File docFile) {
    // A document with its own metadata takes precedence over the naming convention.
    IDocumentation documentation = ResourcesHelper.getDocumentationWithMeta(docFile);
    if(documentation != null) {
      return documentation;
    }
    // Names not following the convention fall through to a plain Documentation.
    NamingConvention nc = NamingConvention.parse(simpleName);
    if (nc != null) {
      // It is a document
      TLT tlt = TLT.parse(nc);
      if (tlt != null) {
        // TLT
        return new TLTDoc(parent, docFile, tlt);
      } else {
        // Java Library Documentation
        Library library = Library.parse(nc);
        // A null result means the document is left out; the callers skip nulls.
        if (library != null) {
          // a java library do not need to be documented in documentation pane
          return null;
        }
      }
    }
    // Default
    return new Documentation(docFile);
  }
  
  protected IDocumentation createDocument(String simpleName, Platform parent, File docFile) {
    IDocumentation documentation = ResourcesHelper.getDocumentationWithMeta(docFile);
    if(documentation != null) {
      return documentation;
    }
    NamingConvention nc = NamingConvention.parse(simpleName);
    if (nc != null) {
      // It is a document
      TLT tlt = TLT.parse(nc);
      if (tlt != null) {
        // TLT
        TLTJPF tltJPF = TLTJPF.parse(tlt);
        if (tltJPF != null) {
          return new JPFDoc(parent, docFile, tltJPF);
        } else {
          TLTPack tltPack = TLTPack.parse(tlt);
          if (tltPack != null) {
            return new PackDoc(parent, docFile, tltPack);
          } else {
            return new TLTDoc(parent, docFile, tlt);
          }
        } 
      } else {
        // Java Library Documentation
        Library library = Library.parse(nc);
        if(library != null) {
          // a java library do not need to be documented in documentation pane
          return null;
        }
      }
    }
    // Default
    return new Documentation(docFile);
  }
  
  /**
   * Loads the resources that are available in the given {@link Resources} directory.
   * 
   * @param resources
   *          The {@link Resources}.
   */
  protected void loadResources(Resources resources) {
    // Load specific OS resources:
    File resourcesDir = resources.file;
    File osDir = new File(resourcesDir, "os"); //$NON-NLS-1$
    // Always assigned, even without an "os" directory, so osResources is never null after this
    // call. osLibraryDir stays unset when nothing matches.
    resources.osResources = new OSResources(osDir);
    if (!osDir.isDirectory())
      return;
    loadOSResources(resources.osResources);
  }
  
  /**
   * Loads the resources that are specific to the current OS.
   * 
   * @param osResources
   *          The {@link OSResources}.
   */
  protected void loadOSResources(OSResources osResources) {
    File osResourcesDir = osResources.file;
    String microejOSName = MicroEJArchitecture.getMicroEJOSName();
    File expectedOsDir = new File(osResourcesDir, microejOSName);
    // Only a subdirectory named exactly after the current MicroEJ OS name is used.
    if(expectedOsDir.isDirectory()) {
      // Directory found
      osResources.osLibraryDir = expectedOsDir;
    }
  }

  protected ExecutionEnvironment[] loadExecutionEnvironments(File dir) throws IOException {
    // Load all '<name>_<os>.ee' files matching the current OS
    List<ExecutionEnvironment> eeList = new ArrayList<ExecutionEnvironment>();
    FileSystemVisitor eeVisitor = new FileSystemVisitor() {
      @Override
      public void visitLeaf(Leaf<File, IOException> leaf) {
        File ee = leaf.getElement();
        String name = ee.getName();
        if (!name.endsWith(".ee")) { //$NON-NLS-1$
          // Not an EE file
          return;
        }
        // Check the OS name
        int lastSep = name.lastIndexOf('_');
        if (lastSep == -1) {
          // Not an EE file
          return;
        }
        // For "foo_bar.ee" (length 10), lastSep is 3 and the OS part is substring(4, 7) = "bar".
        // The name splits at the last underscore, so "a_b_c.ee" has EE name "A_B" and OS "c". The
        // OS match is case-sensitive.
        String extractedOsName = name.substring(lastSep + 1, name.length() - ".ee".length()); //$NON-NLS-1$
        String osName = MicroEJArchitecture.getMicroEJOSName();
        if (!extractedOsName.equals(osName)) {
          // Incorrect OS
          return;
        }
        String eeName = name.substring(0, lastSep).toUpperCase();
        ExecutionEnvironment executionEnvironment = new ExecutionEnvironment(ee, eeName);
        loadExecutionEnvironment(executionEnvironment);
        eeList.add(executionEnvironment);
      }
    };
    new FileSystemDirectory(dir).walk(eeVisitor);
    return eeList.toArray(new ExecutionEnvironment[eeList.size()]);
  }
  
  /**
   * Hook called for each matching EE; does nothing by default.
   */
  protected void loadExecutionEnvironment(ExecutionEnvironment environment) {
  }
  
  protected JavaLibrary[] loadJavaLibs(File dir, final String suffix) throws IOException {
    // Checks existence only; an absent directory gives an empty array.
    if(!dir.exists()) {
      // directory javaLibs not found : return an empty list
      return new JavaLibrary[0];
    }
    // Load all files ending with the given suffix
    List<JavaLibrary> javaLibsList = new ArrayList<JavaLibrary>();
     FileSystemVisitor javaLibsVisitor = new FileSystemVisitor() {
      @Override
      public void visitLeaf(Leaf<File, IOException> leaf) {
        File lib = leaf.getElement();
        String libName = lib.getName();
        if (!libName.endsWith(suffix)) {
          // Not a Java Lib
          return;
        }
        // The suffix is passed on so the classpath variable is derived from the name without it.
        libName = MicroEJArchitecture.getClassPathVariableFromJar(libName, suffix);
        JavaLibrary library = new JavaLibrary(lib, libName);
        loadJavaLib(library);
        javaLibsList.add(library);
      }
    };
    new FileSystemDirectory(dir).walk(javaLibsVisitor);
    return javaLibsList.toArray(new JavaLibrary[javaLibsList.size()]);
  }
  
  /**
   * Hook for each library found; the default only looks for a javadoc beside the jar.
   */
  protected void loadJavaLib(JavaLibrary library) {
    File file = library.file;
    String extension = FileToolBox.getExtension(file);
    if(extension != null) {
      // A javadoc is attached when a directory named like the jar without its extension sits
      // beside it. For example, "foo.jar" pairs with "foo/index.html".
      File potentialJavadocFile = new File(file.getParent(), FileToolBox.removeExtension(file));
      if(potentialJavadocFile.isDirectory()) {
        File entryPointFile = new File(potentialJavadocFile, "index.html"); //$NON-NLS-1$
        if(entryPointFile.isFile()) {
          library.javadoc = new Javadoc(library, entryPointFile, library.internNameWithoutVersion + ' ' + library.version);
        }
      }
    }
  }
  
  protected EclipsePlugin[] loadPlugins(File containerDir) throws IOException {
    File pluginsDir = new File(containerDir, "plugins"); //$NON-NLS-1$
    if (!pluginsDir.isDirectory()) {
      // The shared empty array is returned when there is no plugins directory.
      return EclipsePlugin.EmptyPlugins;
    }
    ArrayList<EclipsePlugin> pluginsList = new ArrayList<EclipsePlugin>();
    FileSystemVisitor pluginsVisitor = new FileSystemVisitor() {
      @Override
      public void visitLeaf(Leaf<File, IOException> leaf) {
        File plugin = leaf.getElement();
        String name = plugin.getName();
        // Only ".zip" files count as plugins; other files are ignored.
        if (!name.endsWith(".zip")) {
          // Do not consider this item
          return;
        }
        pluginsList.add(new EclipsePlugin(plugin));
      }
    };
    new FileSystemDirectory(pluginsDir).walk(pluginsVisitor);
    return pluginsList.toArray(new EclipsePlugin[pluginsList.size()]);
  }
  
  /**
   * Loads a given ANT script.
   * 
   * @param file
   *          The file that corresponds to the script.
   * @return The {@link Project} that corresponds to the script.
   */
  protected Project loadAntScript(File file) {
    ProjectHelper ph = new ProjectHelperImpl();
    Project antProject = new Project();
    antProject.init();
    try {
      ph.parse(antProject, file);
    } catch (BuildException e) {
      // Only a BuildException maps to null. Other exceptions propagate to loadAntScriptProperties,
      // which logs them.
      return null;
    }
    return antProject;
  }
  
  protected TestsuiteScript loadTestsuiteScript(File file) {
    Properties launchProperties;
    launchProperties = loadAntScriptProperties(file);
    return new TestsuiteScript(file, launchProperties);
  }
  
  protected ToolScript loadToolScript(File file, boolean forWIP) {
    String name = file.getName();
    Properties launchProperties;
    launchProperties = loadAntScriptProperties(file);
    ToolScript script = new ToolScript(file, launchProperties);
    // Load Extension
    String simpleFilename = FileToolBox.removeExtension(name);
    // For "build.microejTool" the extension is "buildExtension.jar" in the same directory.
    File jarFile = new File(file.getParent(), simpleFilename + "Extension.jar"); //$NON-NLS-1$
    script.extension = new ExtensionLibrary(jarFile, forWIP);
    loadExtension(script.extension);
    return script;
  }
  
  protected LaunchScript loadLaunchScript(File file) {
    Properties launchProperties;
    launchProperties = loadAntScriptProperties(file);
    return new LaunchScript(file, launchProperties);
  }
  
  protected Properties loadAntScriptProperties(File launchScriptFile) {
    try {
      // Load from '<script>.properties' file
      File launchPropertiesFile = new File(launchScriptFile + ".properties"); //$NON-NLS-1$
      Properties launchProperties = loadLaunchMetaDataFromPropertyFile(launchPropertiesFile);
      if (launchProperties != null) {
        // A properties file lacking "name" is only warned about, and the Ant script is parsed
        // instead.
        if (launchProperties.get("name") == null) { //$NON-NLS-1$
          Activator.log(new Status(IStatus.WARNING, "com.fenreren.microej.workbench.std", NLS.bind( //$NON-NLS-1$
              InvalidArchitectureMessages.Message_MissingMandatoryScriptAttribute, "name", //$NON-NLS-1$
              launchScriptFile.getName())));
        } else {
          return launchProperties;
        }
      }
      // Try to load ANT config
      launchProperties = loadLaunchMetaDataFromScript(launchScriptFile);
      return launchProperties;
    } catch (Throwable e) {
      Activator.log(e);
    }
    // Any failure, including a parse error inside the Ant fallback, is logged, and the script is
    // then built with null properties.
    return null;
  }
  
  /**
   * @deprecated Use properties files.
   */
  @Deprecated
  private Properties loadLaunchMetaDataFromScript(File file) {
    Properties metaData = new Properties();
    Project antProject = loadAntScript(file);
    if (antProject == null) {
      return null;
    }
    // Name
    String name = file.getName();
    String projectName = antProject.getName();
    if (projectName == null) {
      projectName = FileToolBox.removeExtension(name);
    }
    metaData.put("name", projectName); //$NON-NLS-1$
    // Description
    String description = antProject.getDescription();
    if (description != null) {
      metaData.put("description", description); //$NON-NLS-1$
    }
    // Targets
    Hashtable<String, Target> targets = antProject.getTargets();
    StringBuffer targetList = new StringBuffer();
    // 's3' target
    if (targets.get("s3") != null) { //$NON-NLS-1$
      // Target names are appended with no separator, so a script with both targets yields
      // "s3board".
      targetList.append("s3"); //$NON-NLS-1$
    }
    // 'board' target
    if (targets.get("board") != null) { //$NON-NLS-1$
      targetList.append("board"); //$NON-NLS-1$
    }
    metaData.put("target", targetList.toString()); //$NON-NLS-1$
    // Default target
    if (targets.get("DEFAULT") != null) { //$NON-NLS-1$
      metaData.put("default", Boolean.TRUE.toString()); //$NON-NLS-1$
    }
    // Unit-Test
    if ((projectName.indexOf("UNIT-TEST") != -1) //$NON-NLS-1$
        || (targets.get("UNIT-TEST") != null)) { //$NON-NLS-1$
      metaData.put("unitTest", Boolean.TRUE.toString()); //$NON-NLS-1$
    }
    return metaData;
  }
  
  private Properties loadLaunchMetaDataFromPropertyFile(File launchPropertiesFile) {
    Properties launchProperties = new Properties();
    InputStream propertiesStream = null;
    try {
      propertiesStream = new FileInputStream(launchPropertiesFile);
      // A missing or unreadable file gives null. An empty file gives empty, non-null properties,
      // which then fail the "name" check.
      launchProperties.load(propertiesStream);
    } catch (FileNotFoundException e) {
      // not found: return null
      return null;
    } catch (IOException e) {
      // bad file: return null
      return null;
    } finally {
      if (propertiesStream != null) {
        try {
          propertiesStream.close();
        } catch (IOException e) {
          // ignored
        }
      }
    }
    return launchProperties;
  }
  
  /**
   * Hook for extension libraries of tool scripts and of the workbench; does nothing by default.
   */
  protected void loadExtension(ExtensionLibrary extension) {
  }
}
