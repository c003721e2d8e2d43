/*
 * Declares an empty marker interface with no members.
 */
package com.eldatec.app

interface EventBusTags
