/*
 * Stand-in for MVPArms (com.jess.arms.http.imageloader), not served by any registry here. The app
 * only injects it (its images are loaded with Glide directly), so it has no members.
 */
package com.jess.arms.http.imageloader

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ImageLoader @Inject constructor()
