/*
 * Turns a text reference of the form "Repo/Name{uuid}" into a repository, a component name and an
 * optional UUID, and tests component or template references against it.
 * parseComponentTextReference strips the UUID suffix first, then splits off the repository part
 * and resolves it against the repositories registered in the application's repository center.
 * matches then compares name, repository identity and UUID in that order, and toString rebuilds
 * the same text form.
 */
package com.lorridor.core.repositories;

import com.lorridor.core.PEApi;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

/**
 * This class represents a component/template reference in text form
 * " <RepositoryName or URL>/<ComponentName>{<uuid>}", where the repository
 * and UUID parts are optional.
 */
public class PartialComponentReference {
	
	public static final char COMPONENT_UUID_TEXT_PREFIX_CHAR = '{';
	@NonNull public static final String COMPONENT_UUID_TEXT_PREFIX_STR = String.valueOf(COMPONENT_UUID_TEXT_PREFIX_CHAR);
	public static final char COMPONENT_UUID_TEXT_SUFFIX_CHAR = '}';
	@NonNull public static final String COMPONENT_UUID_TEXT_SUFFIX_STR = String.valueOf(COMPONENT_UUID_TEXT_SUFFIX_CHAR);

	private final IComponentRepository repository;  
	@NonNull private final String componentName;
	@Nullable private final String uuid;

	public PartialComponentReference(@Nullable final IComponentRepository repository, @NonNull final String compName, @Nullable final String uuid) {
		
		assert compName != null;

		this.repository = repository; 
		this.componentName = compName; 
		// An empty UUID is stored as null, so matches treats it as "any UUID" and getUUID returns
		// an empty string.
		this.uuid = UtilsText.isEmpty(uuid) ? null : uuid;
	}
	
	@Nullable
	public IComponentRepository getRepository() {
		
		return repository;
	}

	@NonNull
	public String getRepositoryName() {
		
		return repository == null ? "" : repository.getName();
	}

	@NonNull
	public String getComponentName() {
		
		return componentName;
	}

	@NonNull
	public String getUUID() {
		
		return UtilsText.safeString(uuid);
	}

	public boolean matches(@Nullable final IComponentReference compRef, final boolean strict) {
		
		if ((compRef == null) || !componentName.equals(compRef.getName())) {
			
			return false;
		}
		
		// Repositories are compared by identity; with strict false, a template from another
		// repository still matches when its base component lives in the requested repository.
		if (repository != null && repository != compRef.getRepository()) {
			
			if (strict || !compRef.isTemplate()) {
				
				return false;
			}
			
			final IComponentReference baseCompRef = ((TemplateComponentReference) compRef).getBaseComponentReference();
			if (baseCompRef == null) {
				
				return false;
			}

			final IComponentRepository baseCompRepo = baseCompRef.getRepository();
			if (repository != baseCompRepo) {
				
				return false;
			}
		}
		
		// No UUID given means name and repository are enough.
		if (uuid == null) {
			
			return true;
		}

		// For templates the UUID is checked against the base component's UUID or name, not the
		// template's own.
		if (compRef.isTemplate()) {
			
			final IComponentReference baseCompRef = ((TemplateComponentReference) compRef).getBaseComponentReference();
			if (baseCompRef == null) {
				
				return false;
			}
			
			return baseCompRef.getUUIDorName().equals(uuid);
		}

		return compRef.getUUIDorName().equals(uuid);
	}

	public boolean matches(@Nullable final IComponentReference compRef) {

		return matches(compRef, true);
	}

	@Nullable
	public static PartialComponentReference parseComponentTextReference(@NonNull final String textRef_) {
		
		assert textRef_ != null;

		@Nullable String uuid = null;
		IComponentRepository foundRepository = null;
		@NonNull String textRef = textRef_; 
		
		if (textRef.endsWith(COMPONENT_UUID_TEXT_SUFFIX_STR)) {
			
			final int uuidStartPos = textRef.lastIndexOf(COMPONENT_UUID_TEXT_PREFIX_CHAR);
			// A missing '{' or one at position 0 leaves no component name, e.g. "{abc}" yields
			// null.
			if (uuidStartPos <= 0) {
				
				return null;
			}

			// For "LED{123}" the UUID is "123" and the remaining text is "LED"; "LED{}" gives a
			// null UUID.
			uuid = textRef.substring(uuidStartPos + 1, textRef.length() - 1);
			if (uuid.isEmpty()) {
				
				uuid = null;
			}
			
			textRef = UtilsText.safeString(textRef.substring(0, uuidStartPos));
		}

		// The last separator is used, so for "a/b/LED" the repository part is "a/b"; a leading "/"
		// at position 0 is not treated as a separator and stays in the name.
		final int repositoryEndPos = textRef.lastIndexOf(IComponentReference.REPOSITORY_NAME_UI_TEXT_SEPARATOR);
		if (repositoryEndPos > 0) {
			
			final String repositoryNameOrURL = textRef.substring(0, repositoryEndPos);
			textRef = UtilsText.safeSubString(textRef, repositoryEndPos + IComponentReference.REPOSITORY_NAME_UI_TEXT_SEPARATOR.length());

			final IComponentRepositoryCenter compRepoCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
			for (final IComponentRepository curRepository : compRepoCenter.getRepositories()) {

				// If no repository matches by name or URL, foundRepository stays null and the
				// result matches in any repository.
				if (curRepository.getName().equals(repositoryNameOrURL) || curRepository.getURL().equals(repositoryNameOrURL)) {

					foundRepository = curRepository;
					break;
				}
			}
		}

		// Text such as "Repo/" or "Repo/{x}" leaves no name and yields null.
		if (textRef.isEmpty()) {
			
			return null;
		}

		return new PartialComponentReference(foundRepository, textRef, uuid);
	}
	
	@Override
	public String toString() {
		
		// Produces the same form parseComponentTextReference reads, omitting the repository and
		// UUID parts when absent.
		return (repository == null ? "" : repository.getName() + IComponentReference.REPOSITORY_NAME_UI_TEXT_SEPARATOR) +
				componentName + (getUUID().isEmpty() ? "" : COMPONENT_UUID_TEXT_PREFIX_STR + getUUID() + COMPONENT_UUID_TEXT_SUFFIX_STR);
	}
}
