<?xml version="1.0" encoding="UTF-8"?>
<!--
	Turns a platform configuration (*.platform) into an Ant build file that copies, into ${platform.source.dir},
	the content of each fragment of each selected group (as the XPF's <group>.group lists them) that the group
	does not list as "without". Parameters: xpfDir (the XPF folder) and xpfUrl (the same as a URL).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:param name="xpfDir"/>
	<xsl:param name="xpfUrl"/>
	<xsl:output method="xml" indent="yes"/>

	<xsl:template match="/platform">
		<project name="platformFragments" default="fragments">
			<target name="fragments">
				<xsl:for-each select="group">
					<xsl:variable name="group" select="."/>
					<xsl:for-each select="document(concat($xpfUrl, '/build/groups/', @name, '/', @name, '.group'))/group/fragment">
						<xsl:if test="not($group/without[@name = current()/@name])">
							<copy todir="${{platform.source.dir}}" overwrite="true">
								<fileset dir="{$xpfDir}/build/fragments/{@name}/content" erroronmissingdir="false"/>
							</copy>
						</xsl:if>
					</xsl:for-each>
				</xsl:for-each>
			</target>
		</project>
	</xsl:template>
</xsl:stylesheet>
