/*
 * Loads one artifact through ArtifactFactory and copies each of its properties into Ant project
 * properties, optionally under a prefix, after checking that the artifact path exists.
 */
package com.fenreren.mam.ant;

import com.fenreren.check.CheckContext;
import com.fenreren.check.FileCheckContext;
import com.fenreren.check.InvalidContext;
import com.fenreren.mam.ArtifactFactory;
import com.fenreren.mam.IArtifact;
import com.fenreren.mam.InvalidArtifactException;
import com.fenreren.mam.NoFactoryException;

import java.io.File;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

/**
 * Gathers informations about a fragment provided in project properties:
 * <fragmentInfos /> - name, version, provider, ...
 * <fragmentInfos prefix="something" /> - something.name, something.version, something.provider, ...
 * Use project.getProperty("something.name") to get the fragment's name.
 * 
 *
 */
public class FragmentInfosTask extends AbstractArtifactManagerTask {

	private File singleArtifact;
	private String propertiesPrefix;

	public void setArtifact(File artifact) {
		this.singleArtifact = artifact;
	}
	
	public void setPrefix(String prefix) {
		propertiesPrefix = prefix;
	}

	@Override
	public void execute() throws BuildException {
		super.execute();

		// A null artifact reports both 'Does not exists' and 'Null' before failing.
		CheckContext<File> artifactCheck = FileCheckContext.start("artifact", singleArtifact)
				.exists()
				.required();
		try {
			artifactCheck.process();
		} catch (InvalidContext e) {
			artifactCheck.output();
			throw new BuildException(e);
		}

		IArtifact artifact;
		try {
			artifact = ArtifactFactory.getArtifact(singleArtifact);
		} catch (NoFactoryException e) {
			throw new BuildException(e);
		} catch (InvalidArtifactException e) {
			throw new BuildException(e);
		}
		
		Properties properties = artifact.getProperties();
		for (Object key: properties.keySet()) {
			String keyStr = (String) key;
			// setNewProperty leaves an already set project property unchanged, so an earlier
			// definition keeps its value.
			this.getProject().setNewProperty(this.getPrefixedKey(keyStr), properties.getProperty(keyStr));
		}
	}

	private String getPrefixedKey(String keyStr) {
		if (propertiesPrefix == null) {
			return keyStr;
		}
		StringBuffer buf = new StringBuffer(propertiesPrefix);
		// A dot is added only when it is missing: prefix 'a' or 'a.' both give 'a.name' for key
		// 'name', and without a prefix the key is used as is.
		if (!propertiesPrefix.endsWith(".")) {
			buf.append('.');
		}
		buf.append(keyStr);
		return buf.toString();
	}

}
