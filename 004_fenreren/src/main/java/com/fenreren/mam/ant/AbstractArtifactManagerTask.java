package com.fenreren.mam.ant;

import com.fenreren.mam.ArtifactDeployer;
import com.fenreren.mam.ArtifactFactory;
import com.fenreren.mam.ArtifactPackager;
import com.fenreren.mam.artifact.BIPFactory;
import com.fenreren.mam.artifact.FragmentFactory;
import com.fenreren.mam.artifact.FragmentInstaller;
import com.fenreren.mam.artifact.FragmentPackager;
import com.fenreren.mam.artifact.LegacyFIPFactory;
import com.fenreren.mam.artifact.RIPFactory;
import com.fenreren.mam.artifact.RIPv1Copier;
import com.fenreren.mam.artifact.RIPv1Importer;
import com.fenreren.mam.artifact.RIPv1Installer;
import com.fenreren.mam.artifact.RIPv2Copier;
import com.fenreren.mam.artifact.RIPv2Importer;
import com.fenreren.mam.artifact.RIPv2Installer;
import com.fenreren.mam.artifact.ToolchainCopier;
import com.fenreren.mam.artifact.ToolchainFactory;
import com.fenreren.mam.artifact.ToolchainInstaller;

import org.apache.tools.ant.Task;

/**
 * Abstract mother Task, populates the managers.
 * 
 * 
 *
 */
public class AbstractArtifactManagerTask extends Task {

	// when this class is loaded, the handlers will be added to the drivers
	// only once per classloader
	static {
		// add default installers
		populateInstallers();
		// add default importers
		populateImporters();
		// add default copiers
		populateCopiers();
		// populate default factories to the ArtifactFactory
		populateFactories();
		// Only FragmentPackager is registered here, so other artifact types can be packaged only
		// if a service provider supplies a packager.
		populatePackagers();
	}

	/**
	 * Add all the default installers to ArtifactDeployer
	 */
	protected static void populateInstallers() {
		// The first addInstaller call initializes ArtifactDeployer, which loads its service
		// providers first; these defaults are then put afterwards and replace any provider handler
		// for the same managed type.
		ArtifactDeployer.addInstaller(new FragmentInstaller());
		ArtifactDeployer.addInstaller(new RIPv1Installer());
		ArtifactDeployer.addInstaller(new RIPv2Installer());
		ArtifactDeployer.addInstaller(new ToolchainInstaller());
	}

	/**
	 * Add all the default importers to ArtifactDeployer
	 */
	protected static void populateImporters() {
		ArtifactDeployer.addImporter(new RIPv1Importer());
		ArtifactDeployer.addImporter(new RIPv2Importer());
	}

	/**
	 * Add all the default copiers to ArtifactDeployer
	 */
	protected static void populateCopiers() {
		ArtifactDeployer.addCopier(new RIPv1Copier());
		ArtifactDeployer.addCopier(new RIPv2Copier());
		ArtifactDeployer.addCopier(new ToolchainCopier());
	}

	/**
	 * Add all the default packagers to ArtifactPackager
	 */
	protected static void populatePackagers() {
		ArtifactPackager.addPackager(new FragmentPackager());
	}
	
	/**
	 * Add all the default factories to ArtifactFactory
	 */
	protected static void populateFactories() {
		// A fragment directory never reaches this factory through the extension map, since
		// ArtifactFactory creates a fresh FragmentFactory for every directory.
		ArtifactFactory.addFactory(new FragmentFactory());
		ArtifactFactory.addFactory(new RIPFactory());
		ArtifactFactory.addFactory(new ToolchainFactory());
		ArtifactFactory.addFactory(new BIPFactory());
		ArtifactFactory.addFactory(new LegacyFIPFactory());
	}
}
