/*
 * Wraps the core for view models that need its repositories or settings.
 */
package com.ixrevan.sns.core.common

import com.ixrevan.sns.core.SNSCore

class ViewModelDependencies(val core: SNSCore)
